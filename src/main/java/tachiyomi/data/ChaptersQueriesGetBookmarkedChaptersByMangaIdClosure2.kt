/*
 * Singleton function object of arity sixteen that builds a Chapters value from one row's column
 * values. The constructor descriptor given to FunctionReferenceImpl lists the same sixteen types
 * and must stay in step with Chapters.
 */
package tachiyomi.data

import kotlin.jvm.functions.Function16
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.JsonObject

// Constructor reference that maps a query row to Chapters.
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal object ChaptersQueriesGetBookmarkedChaptersByMangaIdClosure2 : FunctionReferenceImpl(16, Chapters::class.java, "<init>", "<init>(JJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;ZZJDJJJJJJLkotlinx/serialization/json/JsonObject;)V", 0), Function16<Long, Long, String, String, String?, Boolean, Boolean, Long, Double, Long, Long, Long, Long, Long, Long, JsonObject, Chapters> {
  /**
   * Values pass through in constructor order. last_page_read, source_order, the three date fields,
   * version and is_syncing are all Long, so a reordering would compile yet mix columns. Only
   * scanlator may be null.
   */
  override fun invoke(
    _id: Long,
    manga_id: Long,
    url: String,
    name: String,
    scanlator: String?,
    read: Boolean,
    bookmark: Boolean,
    last_page_read: Long,
    chapter_number: Double,
    source_order: Long,
    date_fetch: Long,
    date_upload: Long,
    last_modified_at: Long,
    version: Long,
    is_syncing: Long,
    memo: JsonObject,
  ): Chapters = Chapters(_id, manga_id, url, name, scanlator, read, bookmark, last_page_read, chapter_number, source_order, date_fetch, date_upload, last_modified_at, version, is_syncing, memo)
}
