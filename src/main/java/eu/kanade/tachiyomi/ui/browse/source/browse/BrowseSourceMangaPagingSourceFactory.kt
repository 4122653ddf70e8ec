/*
 * Lets a pager load manga from the view model's source for one fixed listing. Each time the pager
 * calls the factory, it gets a new SourceMangaPagingSource. That source turns a page key into a
 * page request for popular, latest or search results. It maps each SManga to a domain Manga that
 * is not yet stored, and reports a next key while the source says more pages exist.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.paging.PagingSource
import androidx.paging.PagingState
import eu.kanade.tachiyomi.source.CatalogueSource
import eu.kanade.tachiyomi.source.model.MangasPage
import eu.kanade.tachiyomi.source.model.SManga
import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.JsonObject
import tachiyomi.domain.manga.model.Manga

/** Makes, for the pager of one listing, a paging source over the view model's source. */
class BrowseSourceMangaPagingSourceFactory(
    private val viewModel: BrowseSourceViewModel,
    private val listing: BrowseSourceViewModel.Listing,
) : () -> PagingSource<Long, Manga> {
    /**
     * Reads the source from the view model's state at each call, not once when the factory is
     * built.
     */
    override fun invoke(): PagingSource<Long, Manga> =
        SourceMangaPagingSource(viewModel.state.value.source, listing)
}

/** Loads the source's pages of the listing (numbered from 1) as manga of that source. */
private class SourceMangaPagingSource(
    private val source: CatalogueSource,
    private val listing: BrowseSourceViewModel.Listing,
) : PagingSource<Long, Manga>() {

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, Manga> {
        // A null key means the first load, and pages are numbered from 1.
        val page = params.key ?: 1L
        val mangasPage = try {
            requestPage(page.toInt())
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine really stops; the Exception catch below
            // would otherwise turn a cancelled load into an error page.
            throw e
        } catch (e: Exception) {
            // Any other failure becomes an error result for the pager instead of an exception.
            return LoadResult.Error(e)
        }
        // Loads only forward, so prevKey is always null. For example, page 3 with hasNextPage
        // gives nextKey 4, and page 3 without it gives null, which ends the list.
        return LoadResult.Page(
            data = mangasPage.mangas.map { it.toDomainManga(source.id) },
            prevKey = null,
            nextKey = if (mangasPage.hasNextPage) page + 1 else null,
        )
    }

    private suspend fun requestPage(page: Int): MangasPage = when (listing) {
        BrowseSourceViewModel.Listing.Popular -> source.getPopularManga(page)
        BrowseSourceViewModel.Listing.Latest -> source.getLatestUpdates(page)
        is BrowseSourceViewModel.Listing.Search -> source.getSearchManga(page, listing.query)
    }

    /**
     * Returns the key of the page nearest the anchor. Because prevKey is always null, this is
     * nextKey - 1: a page with nextKey 4 refreshes from 3. A last page has no nextKey, so the
     * result is null and the refresh starts again at page 1.
     */
    override fun getRefreshKey(state: PagingState<Long, Manga>): Long? {
        val anchor = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchor) ?: return null
        return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
    }
}

/** A manga of the source that is not stored yet (no row id): the fields the source gives, the rest unset. */
private fun SManga.toDomainManga(sourceId: Long): Manga = Manga(
    id = -1L,
    source = sourceId,
    url = url,
    artistName = artist,
    author = author,
    description = description,
    genres = genre?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() },
    title = title,
    status = status.toLong(),
    thumbnailUrl = thumbnail_url,
    favorite = false,
    lastUpdate = null,
    nextUpdate = null,
    initialized = initialized,
    viewerFlags = 0L,
    chapterFlags = 0L,
    coverLastModified = 0L,
    dateAdded = 0L,
    updateStrategy = update_strategy,
    calculateInterval = 0L,
    lastModifiedAt = 0L,
    favoriteModifiedAt = null,
    version = 0L,
    syncVersion = 0L,
    notes = "",
    extra = JsonObject(emptyMap()),
)
