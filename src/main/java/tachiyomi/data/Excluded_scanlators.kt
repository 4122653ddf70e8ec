/*
 * One row of excluded_scanlators, pairing a manga id with a scanlator name.
 */
package tachiyomi.data

data class Excluded_scanlators(
    val manga_id: Long,
    val scanlator: String,
)
