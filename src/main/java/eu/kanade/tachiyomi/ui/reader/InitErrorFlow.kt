/*
 * Presents a State flow as a flow of initError values by collecting upstream through
 * InitErrorCollector.
 */
package eu.kanade.tachiyomi.ui.reader

import eu.kanade.tachiyomi.ui.reader.ReaderViewModel.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InitErrorFlow(private val upstream: Flow<State>) : Flow<Throwable?> {
    override suspend fun collect(collector: FlowCollector<Throwable?>) {
        // Repeated equal values are not filtered out.
        upstream.collect(InitErrorCollector(collector))
    }
}
