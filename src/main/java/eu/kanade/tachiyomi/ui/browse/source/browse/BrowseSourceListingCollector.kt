package eu.kanade.tachiyomi.ui.browse.source.browse

import kotlinx.coroutines.flow.FlowCollector

// Forwards only the listing half of each upstream pair.
class BrowseSourceListingCollector(
    private val downstream: FlowCollector<BrowseSourceViewModel.Listing>,
) : FlowCollector<Pair<*, BrowseSourceViewModel.Listing>> {
    override suspend fun emit(value: Pair<*, BrowseSourceViewModel.Listing>) = downstream.emit(value.second)
}
