/*
 * One update row: a chapter with its read, bookmark and last-page state, its manga's title, cover
 * and source, and a nullable excluded scanlator.
 */
package tachiyomi.view

data class UpdatesView(
  val mangaId: Long,
  val mangaTitle: String,
  val chapterId: Long,
  val chapterName: String,
  val scanlator: String?,
  val chapterUrl: String,
  val read: Boolean,
  val bookmark: Boolean,
  val last_page_read: Long,
  val source: Long,
  val favorite: Boolean,
  val thumbnailUrl: String?,
  val coverLastModified: Long,
  val dateUpload: Long,
  val datefetch: Long,
  val excludedScanlator: String?,
)
