/*
 * Maps a State flow to its manga values by collecting upstream through MangaCollector, one Manga?
 * per State, repeats included.
 */
package eu.kanade.tachiyomi.ui.reader

import eu.kanade.tachiyomi.ui.reader.ReaderViewModel.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tachiyomi.domain.manga.model.Manga

class MangaFlow(private val upstream: Flow<State>) : Flow<Manga?> {
    override suspend fun collect(collector: FlowCollector<Manga?>) {
        upstream.collect(MangaCollector(collector))
    }
}
