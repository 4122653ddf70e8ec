/*
 * Turns an untyped flow of view model states into source and listing pairs, wrapping each
 * collector in StateToPairCollector when collection starts.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import eu.kanade.tachiyomi.source.Source
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StateMapFlow(
    private val flow: Flow<Any?>,
) : Flow<Pair<Source, BrowseSourceViewModel.Listing>> {
    override suspend fun collect(collector: FlowCollector<Pair<Source, BrowseSourceViewModel.Listing>>) {
        flow.collect(StateToPairCollector(collector))
    }
}
