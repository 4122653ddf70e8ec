/*
 * A catalogue source for tests whose popular, latest and search listings all go through one page
 * builder. The builder logs each request and returns three manga, with a next page only below page
 * 2. A search for "fail" throws instead of answering.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import eu.kanade.tachiyomi.source.CatalogueSource
import eu.kanade.tachiyomi.source.model.MangasPage
import eu.kanade.tachiyomi.source.model.SManga

/** Stands for a source of an installed extension: three manga a page, two pages a listing. */
class MadeSource(
    override val id: Long,
    override val name: String,
    override val lang: String,
) : CatalogueSource {
    /**
     * Each request as "<listing> <page>", for example "latest 2", in call order.
     */
    val requests = mutableListOf<String>()

    override suspend fun getPopularManga(page: Int) = page("popular", page)

    override suspend fun getLatestUpdates(page: Int) = page("latest", page)

    override suspend fun getSearchManga(page: Int, query: String): MangasPage {
        if (query == "fail") throw IllegalStateException("source is down")
        return page(query, page)
    }

    /**
     * For page 1 of "popular" the urls run from /popular/1/1 to /popular/1/3 and the titles from
     * "popular 1.1" to "popular 1.3".
     */
    private fun page(listing: String, page: Int): MangasPage {
        requests += "$listing $page"
        val mangas = (1..3).map { index ->
            SManga.create().apply {
                url = "/$listing/$page/$index"
                title = "$listing $page.$index"
                genre = "Action, Drama"
            }
        }
        return MangasPage(mangas, hasNextPage = page < 2)
    }
}
