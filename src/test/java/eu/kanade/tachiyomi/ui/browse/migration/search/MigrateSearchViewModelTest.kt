/*
 * Builds the screen's bound function-reference classes by name through reflection, calls them as
 * plain lambdas, and checks the view model state they change.
 */
package eu.kanade.tachiyomi.ui.browse.migration.search

import eu.kanade.tachiyomi.ui.browse.source.globalsearch.SourceFilter
import org.junit.Assert.assertEquals
import org.junit.Test

class MigrateSearchViewModelTest {

    /** The screen's bound references to the view model, made as the screen makes them. */
    private fun boundReference(name: String, viewModel: MigrateSearchViewModel): Any =
        Class.forName("eu.kanade.tachiyomi.ui.browse.migration.search.$name")
            .getDeclaredConstructor(Any::class.java)
            .apply { isAccessible = true }
            .newInstance(viewModel)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun toggleFlipsTheFilterAndSetSourceFilterSetsIt() {
        val viewModel = MigrateSearchViewModel()
        // Reflection yields Any, so the casts to function types go unchecked.
        val toggleFilterResults = boundReference("ToggleFilterResultsFunction", viewModel) as () -> Unit
        val setSourceFilter = boundReference("SetSourceFilterFunction", viewModel) as (SourceFilter) -> Unit

        toggleFilterResults()
        assertEquals(true, viewModel.state.value.onlyShowHasResults)
        // A second toggle brings the flag back to false.
        toggleFilterResults()
        assertEquals(false, viewModel.state.value.onlyShowHasResults)

        setSourceFilter(SourceFilter.PinnedOnly)
        // The whole state is compared, so this also checks that setting the filter leaves the
        // toggle flag alone.
        assertEquals(MigrateSearchViewModel.State(SourceFilter.PinnedOnly, false), viewModel.state.value)
    }
}
