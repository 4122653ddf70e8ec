/*
 * Receives each State and forwards only its isLoadingAdjacentChapter flag to the wrapped
 * collector.
 */
package eu.kanade.tachiyomi.ui.reader

import eu.kanade.tachiyomi.ui.reader.ReaderViewModel.State
import kotlinx.coroutines.flow.FlowCollector

class LoadingAdjacentChapterCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<State> {
    override suspend fun emit(value: State) {
        // Every State yields one Boolean, so unchanged flags repeat downstream.
        downstream.emit(value.isLoadingAdjacentChapter)
    }
}
