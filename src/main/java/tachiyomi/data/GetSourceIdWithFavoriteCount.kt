/*
 * Holds one result row pairing a source id with a count.
 */
package tachiyomi.data

data class GetSourceIdWithFavoriteCount(
  val source: Long,
  val count: Long,
)
