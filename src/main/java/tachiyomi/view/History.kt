/*
 * A history entry carrying its manga's details, its chapter number, a nullable read time and the
 * read duration.
 */
package tachiyomi.view

import java.util.Date

data class History(
  val id: Long,
  val mangaId: Long,
  val chapterId: Long,
  val title: String,
  val thumbnailUrl: String?,
  val source: Long,
  val favorite: Boolean,
  val cover_last_modified: Long,
  val chapterNumber: Double,
  val readAt: Date?,
  val readDuration: Long,
)
