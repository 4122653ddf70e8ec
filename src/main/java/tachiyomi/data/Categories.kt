/*
 * Holds one category row: id, name, sort position and flags.
 */
package tachiyomi.data

data class Categories(
  val _id: Long,
  val name: String,
  val sort: Long,
  val flags: Long,
)
