/*
 * Runs the view model against a MutableStateFlow of installed sources with Main set to an
 * unconfined test dispatcher. The test checks how items are grouped and ordered, how the dialog
 * opens and closes, and how the list follows a change to the installed sources.
 */
package eu.kanade.tachiyomi.ui.browse.source

import eu.kanade.presentation.browse.SourceUiModel.Header
import eu.kanade.presentation.browse.SourceUiModel.Item
import eu.kanade.tachiyomi.extension.ExtensionsListFlow
import eu.kanade.tachiyomi.source.Source
import eu.kanade.tachiyomi.ui.browse.source.browse.MadeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class SourcesViewModelTest {

    /**
     * With the unconfined dispatcher, collection in the view model runs at once, so state.value
     * already reflects each change to installed.
     */
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun theSourceListGroupsByLanguageAndShowsTheDialog() = runTest {
        val zeta = MadeSource(3L, "Zeta", "de")
        val alpha = MadeSource(1L, "alpha", "en")
        val beta = MadeSource(2L, "Beta", "en")
        val installed = MutableStateFlow<Map<Long, Source>>(mapOf(2L to beta, 3L to zeta, 1L to alpha))
        val viewModel = SourcesViewModel(ExtensionsListFlow(installed))

        // The first state can still be loading, so the test waits for one that is not.
        val state = viewModel.state.first { !it.isLoading }
        // The output order ignores the map's order 2, 3, 1. Language "de" comes before "en", and
        // "alpha" comes before "Beta" although 'B' sorts before 'a' by char code, so names compare
        // without regard to case.
        assertEquals(listOf(Header("de"), Item(zeta), Header("en"), Item(alpha), Item(beta)), state.items)
        assertNull(state.dialog)

        viewModel.showSourceDialog(beta)
        assertEquals(SourcesViewModel.Dialog(beta), viewModel.state.value.dialog)
        viewModel.closeDialog()
        assertNull(viewModel.state.value.dialog)

        // With no "en" source left, its header disappears too.
        installed.value = mapOf(3L to zeta)
        assertEquals(listOf(Header("de"), Item(zeta)), viewModel.state.value.items)
    }
}
