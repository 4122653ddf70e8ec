/*
 * Result row pairing a manga's source id with its url.
 */
package tachiyomi.data

data class GetAllMangaSourceAndUrl(
    val source: Long,
    val url: String,
)
