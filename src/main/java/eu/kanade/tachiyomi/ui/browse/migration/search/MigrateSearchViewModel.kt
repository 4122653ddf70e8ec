/*
 * Keeps the migration search screen's filter state in a StateFlow; each setter replaces it with an
 * updated copy.
 */
package eu.kanade.tachiyomi.ui.browse.migration.search

import androidx.lifecycle.ViewModel
import eu.kanade.tachiyomi.ui.browse.source.globalsearch.SourceFilter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MigrateSearchViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    fun toggleFilterResults() {
        // update applies the flip atomically, so concurrent toggles are not lost.
        mutableState.update { it.copy(onlyShowHasResults = !it.onlyShowHasResults) }
    }

    fun setSourceFilter(filter: SourceFilter) {
        mutableState.update { it.copy(sourceFilter = filter) }
    }

    /**
     * By default all sources are shown, including those without results.
     */
    data class State(
        val sourceFilter: SourceFilter = SourceFilter.All,
        val onlyShowHasResults: Boolean = false,
    )

    interface Factory
}
