/*
 * Holds one duplicate-search row: the 26 manga columns, in the order the Manga mapper takes them,
 * followed by chapter_count, giving the 27 values that
 * MangaRepositoryImplGetDuplicateLibraryMangaClosure unpacks.
 */
package tachiyomi.data

import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.serialization.json.JsonObject

data class GetDuplicateLibraryManga(
  val _id: Long,
  val source: Long,
  val url: String,
  val artist: String?,
  val author: String?,
  val description: String?,
  val genre: List<String>?,
  val title: String,
  val status: Long,
  val thumbnail_url: String?,
  val favorite: Boolean,
  val last_update: Long?,
  val next_update: Long?,
  val initialized: Boolean,
  val viewer: Long,
  val chapter_flags: Long,
  val cover_last_modified: Long,
  val date_added: Long,
  val update_strategy: UpdateStrategy,
  val calculate_interval: Long,
  val last_modified_at: Long,
  val favorite_modified_at: Long?,
  val version: Long,
  val is_syncing: Long,
  val notes: String,
  val memo: JsonObject,
  val chapter_count: Long,
)
