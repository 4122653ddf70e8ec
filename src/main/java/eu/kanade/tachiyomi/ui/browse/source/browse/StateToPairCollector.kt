/*
 * Lets a pair collector receive the untyped state flow that StateMapFlow wraps.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import eu.kanade.tachiyomi.source.Source
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reduces each emitted state to its source and listing.
 */
class StateToPairCollector(
    private val collector: FlowCollector<Pair<Source, BrowseSourceViewModel.Listing>>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a BrowseSourceViewModel.State, null included, throws
        // ClassCastException here.
        val state = value as BrowseSourceViewModel.State
        collector.emit(state.source to state.listing)
    }
}
