/*
 * Collects the view model's pager flows into a UI-less PagingDataPresenter. The tests check the
 * first page, loading further pages on access, rebuilding the pager when the listing changes, a
 * failing source's error, the library filter, and dropping pairs that have a null source. Main
 * runs on an unconfined test dispatcher.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import eu.kanade.tachiyomi.source.Source
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import tachiyomi.domain.manga.model.Manga

@OptIn(ExperimentalCoroutinesApi::class)
class BrowseSourceViewModelTest {

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * Paging events are ignored; the tests only read snapshot(). Each item is a StateFlow, so
     * titles reads its current value.
     */
    private class Presenter : PagingDataPresenter<StateFlow<Manga>>() {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<StateFlow<Manga>>) = Unit

        fun titles() = snapshot().items.map { it.value.title }
    }

    /** Shows the pager as the list would, until its first page (or its error) is in. */
    private suspend fun TestScope.present(pager: Flow<PagingData<StateFlow<Manga>>>): Presenter {
        val presenter = Presenter()
        // collectLatest drops the previous PagingData when a new one arrives. backgroundScope
        // cancels the collection when the test ends.
        backgroundScope.launch { pager.collectLatest { presenter.collectFrom(it) } }
        // Under runTest the delay uses virtual time. The loop ends once an item has arrived or the
        // refresh has failed.
        while (presenter.size == 0 && presenter.loadStateFlow.value?.refresh !is LoadState.Error) delay(10)
        return presenter
    }

    /**
     * Skips the pager already seen and the empty placeholder. emptyFlow() returns one shared
     * object, so comparing by identity finds it.
     */
    private suspend fun BrowseSourceViewModel.nextPager(previous: Any?) =
        mangaPagerFlowFlow.first { it !== previous && it !== emptyFlow<Any>() }

    @Test
    fun switchingTheListingFromPopularToASearchRebuildsThePager() = runTest {
        val source = MadeSource(1L, "Made", "en")
        val viewModel = BrowseSourceViewModel(source)

        val popularPager = viewModel.nextPager(null)
        val popular = present(popularPager)
        assertEquals(listOf("popular 1.1", "popular 1.2", "popular 1.3"), popular.titles())
        // Each manga carries the id of the source that produced it.
        assertEquals(1L, popular.snapshot().items.first().value.source)
        assertEquals(listOf("Action", "Drama"), popular.snapshot().items.first().value.genres)

        // Reaching the end of a page loads the next one; the source's last page ends the list.
        popular[popular.size - 1]
        while (popular.size < 6) delay(10)
        popular[popular.size - 1]
        // Reading the last item again after page 2 must not request a third page. The delay gives
        // any such request time to show in source.requests.
        delay(100)
        assertEquals(listOf("popular 1", "popular 2"), source.requests)
        assertEquals("popular 2.3", popular.titles().last())

        viewModel.setListing(BrowseSourceViewModel.Listing.Search("cats"))
        val searchPager = viewModel.nextPager(popularPager)
        assertEquals(listOf("cats 1.1", "cats 1.2", "cats 1.3"), present(searchPager).titles())
    }

    @Test
    fun aFailingSourceShowsItsErrorAndTheFilterHidesLibraryManga() = runTest {
        val source = MadeSource(1L, "Made", "en")
        // The search for "fail" makes the source fail; hideInLibraryItems turns on the library
        // filter checked below.
        val viewModel = BrowseSourceViewModel(source, BrowseSourceViewModel.Listing.Search("fail"), hideInLibraryItems = true)
        val failedPager = viewModel.nextPager(null)
        val failed = present(failedPager)
        // The refresh error carries the exception thrown by the source.
        val error = failed.loadStateFlow.value!!.refresh as LoadState.Error
        assertEquals("source is down", error.error.message)

        viewModel.setListing(BrowseSourceViewModel.Listing.Latest)
        // After the failed pager, a new listing builds a fresh pager, which loads normally.
        val latest = present(viewModel.nextPager(failedPager)).snapshot().items
        assertEquals(3, latest.size)
        // A favorite copy of a loaded manga is filtered out while library items are hidden.
        assertFalse(mangaPagerFilter(viewModel, MutableStateFlow(latest.first().value.copy(favorite = true))))
    }

    @Test
    fun aNullSourceEmitsNothing() = runTest {
        val source = MadeSource(1L, "Made", "en")
        val listing = BrowseSourceViewModel.Listing.Popular
        @Suppress("UNCHECKED_CAST")
        val pairs = flowOf(null to listing, source to listing) as Flow<Pair<Source, BrowseSourceViewModel.Listing>>
        assertEquals(listOf(source to listing), SourceFilterFlow(pairs).toList())
    }
}
