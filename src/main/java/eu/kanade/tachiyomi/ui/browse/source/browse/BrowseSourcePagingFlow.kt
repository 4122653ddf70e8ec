/*
 * Maps a flow of listings to a flow of paging flows, one per listing, by wrapping each downstream
 * collector in BrowseSourcePagingCollector together with the view model.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tachiyomi.domain.manga.model.Manga

class BrowseSourcePagingFlow(
    private val upstream: Flow<BrowseSourceViewModel.Listing>,
    private val viewModel: BrowseSourceViewModel,
) : Flow<Flow<PagingData<StateFlow<Manga>>>> {
    override suspend fun collect(collector: FlowCollector<Flow<PagingData<StateFlow<Manga>>>>) = upstream.collect(
        BrowseSourcePagingCollector(collector, viewModel)
    )
}
