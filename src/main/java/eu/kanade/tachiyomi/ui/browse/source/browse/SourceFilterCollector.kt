package eu.kanade.tachiyomi.ui.browse.source.browse

import eu.kanade.tachiyomi.source.Source
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only the (source, listing) pairs whose source is set.
 */
class SourceFilterCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if ((value as Pair<Source?, Any>).first != null) {
            collector.emit(value)
        }
    }
}
