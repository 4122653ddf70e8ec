/*
 * Receives each State and passes its manga, which may be null, to the wrapped collector.
 */
package eu.kanade.tachiyomi.ui.reader

import eu.kanade.tachiyomi.ui.reader.ReaderViewModel.State
import kotlinx.coroutines.flow.FlowCollector
import tachiyomi.domain.manga.model.Manga

class MangaCollector(private val downstream: FlowCollector<Manga?>) : FlowCollector<State> {
    override suspend fun emit(value: State) {
        downstream.emit(value.manga)
    }
}
