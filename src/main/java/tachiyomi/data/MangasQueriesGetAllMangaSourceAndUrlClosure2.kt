/*
 * Builds a GetAllMangaSourceAndUrl from a source id and url via its constructor reference.
 */
package tachiyomi.data

internal val MangasQueriesGetAllMangaSourceAndUrlClosure2: (source: Long, url: String) -> GetAllMangaSourceAndUrl =
    ::GetAllMangaSourceAndUrl
