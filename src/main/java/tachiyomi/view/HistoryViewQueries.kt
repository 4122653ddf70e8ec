/*
 * Reads reading-history rows from the historyView view through a SqlDriver and turns each cursor
 * row into either a caller-supplied value or a generated row class. Column 9 becomes a Date
 * through the history adapter's last_read adapter, and the other non-null columns are unwrapped
 * with !!. Both queries name history, mangas and chapters as their tables, so listeners are told
 * when any of those tables change.
 */
package tachiyomi.view

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import java.util.Date

public class HistoryViewQueries(
  driver: SqlDriver,
  private val historyAdapter: tachiyomi.data.History.Adapter,
) : SuspendingTransacterImpl(driver) {
  /**
   * Columns are read by position, 0 to 10, in SELECT order, so changing the SQL column order
   * without changing these indexes would pass values into the wrong parameters. A null readAt
   * stays null and skips the adapter.
   */
  public fun <T : Any> history(query: String, mapper: (
    id: Long,
    mangaId: Long,
    chapterId: Long,
    title: String,
    thumbnailUrl: String?,
    source: Long,
    favorite: Boolean,
    cover_last_modified: Long,
    chapterNumber: Double,
    readAt: Date?,
    readDuration: Long,
  ) -> T): Query<T> = HistoryQuery(query) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getDouble(8)!!,
      cursor.getLong(9)?.let { historyAdapter.last_readAdapter.decode(it) },
      cursor.getLong(10)!!
    )
  }

  public fun history(query: String): Query<History> = history(query) { id, mangaId, chapterId,
      title, thumbnailUrl, source, favorite, cover_last_modified, chapterNumber, readAt,
      readDuration ->
    History(
      id,
      mangaId,
      chapterId,
      title,
      thumbnailUrl,
      source,
      favorite,
      cover_last_modified,
      chapterNumber,
      readAt,
      readDuration
    )
  }

  /**
   * Returns at most one row, the one with the largest readAt. Rows with readAt 0 or null fail the
   * greater-than-zero test.
   */
  public fun <T : Any> getLatestHistory(mapper: (
    id: Long,
    mangaId: Long,
    chapterId: Long,
    title: String,
    thumbnailUrl: String?,
    source: Long,
    favorite: Boolean,
    cover_last_modified: Long,
    chapterNumber: Double,
    readAt: Date?,
    readDuration: Long,
  ) -> T): Query<T> = Query(-1_018_064_882, arrayOf("history", "mangas", "chapters"), driver,
      "historyView.sq", "getLatestHistory", """
  |SELECT
  |id,
  |mangaId,
  |chapterId,
  |title,
  |thumbnailUrl,
  |source,
  |favorite,
  |cover_last_modified,
  |chapterNumber,
  |readAt,
  |readDuration
  |FROM historyView
  |WHERE historyView.readAt > 0
  |ORDER BY readAt DESC
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getDouble(8)!!,
      cursor.getLong(9)?.let { historyAdapter.last_readAdapter.decode(it) },
      cursor.getLong(10)!!
    )
  }

  public fun getLatestHistory(): Query<GetLatestHistory> = getLatestHistory { id, mangaId,
      chapterId, title, thumbnailUrl, source, favorite, cover_last_modified, chapterNumber, readAt,
      readDuration ->
    GetLatestHistory(
      id,
      mangaId,
      chapterId,
      title,
      thumbnailUrl,
      source,
      favorite,
      cover_last_modified,
      chapterNumber,
      readAt,
      readDuration
    )
  }

  /**
   * Kept as its own Query subclass so the search text is bound on each execution instead of being
   * written into the SQL string.
   */
  private inner class HistoryQuery<out T : Any>(
    public val query: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("history", "mangas", "chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("history", "mangas", "chapters", listener = listener)
    }

    /**
     * Only rows whose chapterId equals maxReadAtChapterId pass. The search text is wrapped in % on
     * both sides, so "pie" matches a title of "one piece". Only the title is lowercased, and % or
     * _ inside the text act as wildcards.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_805_864_445, """
    |SELECT
    |id,
    |mangaId,
    |chapterId,
    |title,
    |thumbnailUrl,
    |source,
    |favorite,
    |cover_last_modified,
    |chapterNumber,
    |readAt,
    |readDuration
    |FROM historyView
    |WHERE historyView.readAt > 0
    |AND maxReadAtChapterId = historyView.chapterId
    |AND lower(historyView.title) LIKE ('%' || ? || '%')
    |ORDER BY readAt DESC
    """.trimMargin(), mapper, 1) {
      // Index 0 fills the single ? placeholder, which matches the parameter count of 1 given
      // above.
      bindString(0, query)
    }

    override fun toString(): String = "historyView.sq:history"
  }
}
