/*
 * Holds one result row: a single scanlator name, which may be null.
 */
package tachiyomi.data

data class GetScanlatorsByMangaId(
  val scanlator: String?,
)
