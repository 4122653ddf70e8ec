/*
 * Turns a flow of pairs into a flow of only their listing values by wrapping each downstream
 * collector in BrowseSourceListingCollector.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BrowseSourceListingFlow(
    private val upstream: Flow<Pair<*, BrowseSourceViewModel.Listing>>,
) : Flow<BrowseSourceViewModel.Listing> {
    override suspend fun collect(collector: FlowCollector<BrowseSourceViewModel.Listing>) = upstream.collect(BrowseSourceListingCollector(collector))
}
