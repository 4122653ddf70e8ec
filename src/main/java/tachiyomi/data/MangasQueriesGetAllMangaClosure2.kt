/*
 * Builds a Mangas from the 26 columns of a mangas row via its constructor reference, in the order
 * the read-back select uses.
 */
package tachiyomi.data

import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.serialization.json.JsonObject

/**
 * Values arrive already decoded: genre as a list, update_strategy as an UpdateStrategy, and memo
 * as a JsonObject.
 */
internal val MangasQueriesGetAllMangaClosure2: (
  _id: Long,
  source: Long,
  url: String,
  artist: String?,
  author: String?,
  description: String?,
  genre: List<String>?,
  title: String,
  status: Long,
  thumbnail_url: String?,
  favorite: Boolean,
  last_update: Long?,
  next_update: Long?,
  initialized: Boolean,
  viewer: Long,
  chapter_flags: Long,
  cover_last_modified: Long,
  date_added: Long,
  update_strategy: UpdateStrategy,
  calculate_interval: Long,
  last_modified_at: Long,
  favorite_modified_at: Long?,
  version: Long,
  is_syncing: Long,
  notes: String,
  memo: JsonObject,
) -> Mangas = ::Mangas
