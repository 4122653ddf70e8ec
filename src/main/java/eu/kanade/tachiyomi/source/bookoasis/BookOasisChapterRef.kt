/*
 * Book id, database type and document format parsed from a chapter URL.
 */
package eu.kanade.tachiyomi.source.bookoasis

data class BookOasisChapterRef(
    val bookId: Long,
    val dbType: String,
    val format: String,
)
