/*
 * Wraps an untyped flow of source pages so that each collection maps and filters its PagingData
 * through MangaPagerMapCollector.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tachiyomi.domain.manga.model.Manga

class MangaPagerFlow(
    private val flow: Flow<Any?>,
    private val model: BrowseSourceViewModel,
) : Flow<PagingData<StateFlow<Manga>>> {
    override suspend fun collect(collector: FlowCollector<PagingData<StateFlow<Manga>>>) {
        // Every collector gets its own MangaPagerMapCollector, and each upstream value must be
        // PagingData, or the cast inside throws.
        flow.collect(MangaPagerMapCollector(collector, model))
    }
}
