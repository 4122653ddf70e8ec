package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import eu.kanade.tachiyomi.source.CatalogueSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import tachiyomi.domain.manga.model.Manga

/** Browses one source: its popular or latest manga, or a search, one pager per listing. */
class BrowseSourceViewModel(
    source: CatalogueSource,
    listing: Listing = Listing.Popular,
    val hideInLibraryItems: Boolean = false,
) : ViewModel() {

    private val mutableState = MutableStateFlow(State(source, listing))
    val state: StateFlow<State> = mutableState.asStateFlow()

    /** The pager of the current listing, rebuilt on each new listing. */
    val mangaPagerFlowFlow: StateFlow<Flow<PagingData<StateFlow<Manga>>>> = BrowseSourcePagingFlow(
        BrowseSourceListingFlow(SourceFilterFlow(StateMapFlow(state))),
        this,
    ).stateIn(viewModelScope, SharingStarted.Lazily, emptyFlow())

    fun setListing(listing: Listing) {
        mutableState.update { it.copy(listing = listing) }
    }

    sealed interface Listing {
        data object Popular : Listing

        data object Latest : Listing

        data class Search(val query: String) : Listing
    }

    data class State(
        val source: CatalogueSource,
        val listing: Listing,
    )

    interface Factory
}

/** Each manga of the pager as a state flow that the list observes. */
fun mangaPagerMap(model: BrowseSourceViewModel, manga: Manga): StateFlow<Manga> =
    MutableStateFlow(manga).asStateFlow()

/** Keeps a manga unless it is in the library and the library's manga are hidden. */
fun mangaPagerFilter(model: BrowseSourceViewModel, manga: StateFlow<Manga>): Boolean =
    !model.hideInLibraryItems || !manga.value.favorite
