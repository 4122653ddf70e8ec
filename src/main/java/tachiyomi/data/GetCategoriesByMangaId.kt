/*
 * Holds one result row: a category's id, name, order and flags.
 */
package tachiyomi.data

data class GetCategoriesByMangaId(
  val id: Long,
  val name: String,
  val order: Long,
  val flags: Long,
)
