/*
 * Receives each State and emits only its initError, null included, to the wrapped collector.
 */
package eu.kanade.tachiyomi.ui.reader

import eu.kanade.tachiyomi.ui.reader.ReaderViewModel.State
import kotlinx.coroutines.flow.FlowCollector

class InitErrorCollector(private val downstream: FlowCollector<Throwable?>) : FlowCollector<State> {
    override suspend fun emit(value: State) {
        downstream.emit(value.initError)
    }
}
