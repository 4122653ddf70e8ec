package eu.kanade.tachiyomi.source

import eu.kanade.tachiyomi.source.model.MangasPage

/**
 * A source whose manga can be browsed page by page (popular, latest) and searched.
 */
interface CatalogueSource : Source {

    suspend fun getPopularManga(page: Int): MangasPage

    suspend fun getLatestUpdates(page: Int): MangasPage

    suspend fun getSearchManga(page: Int, query: String): MangasPage
}
