/*
 * Result row of a categories query: id, name, order and flags.
 */
package tachiyomi.data

data class GetCategories(
    val id: Long,
    val name: String,
    val order: Long,
    val flags: Long,
)
