/*
 * Reads libraryView rows with figures derived in SQL and hands each row's 33 columns to the
 * caller's mapper, decoding genre, update strategy and memo through the Mangas adapter.
 */
package tachiyomi.view

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.SqlDriver
import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.serialization.json.JsonObject
import tachiyomi.data.Mangas

/**
 * For the derived columns, a totalCount of 10 with a readCount of 4 gives a ratio of 0.4 and an
 * unreadCount of 6; a totalCount of 0 makes the CASE yield 0.0 instead of dividing by zero. score
 * averages the manga's manga_sync scores, and coalesce turns "no rows" into 0.0. Columns are read
 * by position in SELECT order, so a new column shifts every later index. Non-null columns use !!,
 * so an unexpected NULL throws. The Query is keyed to the six named tables, so a notified change
 * to any of them tells its listeners to re-run it. Transactions come from
 * SuspendingTransacterImpl.
 */
public class LibraryViewQueries(
  driver: SqlDriver,
  private val mangasAdapter: Mangas.Adapter,
) : SuspendingTransacterImpl(driver) {
  /**
   * Every favorite of libraryView with its chapter counts, its read ratio (0 without chapters),
   * the mean score of its tracks (0 without tracks) and its category ids.
   */
  public fun <T : Any> library(mapper: (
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
    totalCount: Long,
    ratio: Double,
    unreadCount: Long,
    readCount: Long,
    bookmarkCount: Long,
    score: Double,
    categories: String,
  ) -> T): Query<T> = Query(-1_705_393_184, arrayOf("mangas", "chapters", "excluded_scanlators", "history",
      "mangas_categories", "manga_sync"), driver, "libraryView.sq", "library", """
  |SELECT L._id, L.source, L.url, L.artist, L.author, L.description, L.genre, L.title, L.status, L.thumbnail_url, L.favorite, L.last_update, L.next_update, L.initialized, L.viewer, L.chapter_flags, L.cover_last_modified, L.date_added, L.update_strategy, L.calculate_interval, L.last_modified_at, L.favorite_modified_at, L.version, L.is_syncing, L.notes, L.memo,
  |L.totalCount,
  |CASE WHEN L.totalCount > 0 THEN CAST(L.readCount AS REAL) / L.totalCount ELSE 0.0 END AS ratio,
  |L.totalCount - L.readCount AS unreadCount,
  |L.readCount,
  |L.bookmarkCount,
  |coalesce((SELECT avg(manga_sync.score) FROM manga_sync WHERE manga_sync.manga_id = L._id), 0.0) AS score,
  |L.categories
  |FROM libraryView L
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let { mangasAdapter.genreAdapter.decode(it) },
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getBoolean(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      mangasAdapter.update_strategyAdapter.decode(cursor.getLong(18)!!),
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getString(24)!!,
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!),
      cursor.getLong(26)!!,
      cursor.getDouble(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getDouble(31)!!,
      cursor.getString(32)!!
    )
  }
}
