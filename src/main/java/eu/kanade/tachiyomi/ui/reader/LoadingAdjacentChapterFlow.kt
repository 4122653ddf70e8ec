/*
 * Turns a State flow into a Boolean flow; each collect call starts a separate upstream collection
 * through LoadingAdjacentChapterCollector.
 */
package eu.kanade.tachiyomi.ui.reader

import eu.kanade.tachiyomi.ui.reader.ReaderViewModel.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadingAdjacentChapterFlow(private val upstream: Flow<State>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(LoadingAdjacentChapterCollector(collector))
    }
}
