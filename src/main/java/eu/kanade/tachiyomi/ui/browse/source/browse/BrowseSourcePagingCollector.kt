/*
 * Turns each incoming listing into its own Pager of manga paging data and sends that flow
 * downstream, so every new listing starts paging from scratch.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tachiyomi.domain.manga.model.Manga

// Builds a new paging flow, cached in the view model scope, for every listing emitted.
class BrowseSourcePagingCollector(
    private val downstream: FlowCollector<Flow<PagingData<StateFlow<Manga>>>>,
    private val viewModel: BrowseSourceViewModel,
) : FlowCollector<BrowseSourceViewModel.Listing> {
    override suspend fun emit(value: BrowseSourceViewModel.Listing) {
        val pagingSourceFactory = BrowseSourceMangaPagingSourceFactory(viewModel, value)
        // Pages are loaded 25 items at a time, and the pager asks the factory for a fresh source
        // on each refresh, bound to this same listing.
        val pagingDataFlow = Pager(PagingConfig(pageSize = 25), pagingSourceFactory = pagingSourceFactory).flow
        // cachedIn lets several collectors share the loaded pages and keeps them until the view
        // model scope is cancelled.
        val pagingFlow = MangaPagerFlow(pagingDataFlow, viewModel).cachedIn(viewModel.viewModelScope)
        downstream.emit(pagingFlow)
    }
}
