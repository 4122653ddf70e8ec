/*
 * Holds one result row pairing a source id with a manga count.
 */
package tachiyomi.data

data class GetSourceIdsWithNonLibraryManga(
  val source: Long,
  val manga_count: Long,
)
