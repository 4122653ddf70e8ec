/*
 * Reads and writes chapter reading history through a SqlDriver: lookups by manga or by chapter url
 * plus manga, a total of read time, resets, deletions and an upsert. The lookups return Query
 * objects that run their SQL only when executed, using private inner classes that listen for
 * changes to the history and chapters tables. Each write awaits the driver and then notifies
 * "history" listeners, so live queries re-run afterwards. last_read is stored as a Long and
 * converted to and from Date by historyAdapter.last_readAdapter in both directions.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.util.Date

public class HistoryQueries(
  driver: SqlDriver,
  private val historyAdapter: History.Adapter,
) : SuspendingTransacterImpl(driver) {
  /**
   * Reads columns by position 0 to 3, in the SELECT order of GetHistoryByMangaIdQuery; columns 0,
   * 1 and 3 are asserted non-null, while a null last_read stays null instead of being decoded.
   */
  public fun <T : Any> getHistoryByMangaId(mangaId: Long, mapper: (
    _id: Long,
    chapter_id: Long,
    last_read: Date?,
    time_read: Long,
  ) -> T): Query<T> = GetHistoryByMangaIdQuery(mangaId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)?.let { historyAdapter.last_readAdapter.decode(it) },
      cursor.getLong(3)!!
    )
  }

  /**
   * Overload whose mapper builds a History from the four columns, in the same order as the generic
   * version.
   */
  public fun getHistoryByMangaId(mangaId: Long): Query<History> = getHistoryByMangaId(mangaId) {
      _id, chapter_id, last_read, time_read ->
    History(
      _id,
      chapter_id,
      last_read,
      time_read
    )
  }

  /**
   * Same column mapping as getHistoryByMangaId; the underlying SQL has LIMIT 1, so at most one row
   * comes back.
   */
  public fun <T : Any> getHistoryByChapterUrlAndMangaId(
    chapterUrl: String,
    mangaId: Long,
    mapper: (
      _id: Long,
      chapter_id: Long,
      last_read: Date?,
      time_read: Long,
    ) -> T,
  ): Query<T> = GetHistoryByChapterUrlAndMangaIdQuery(chapterUrl, mangaId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)?.let { historyAdapter.last_readAdapter.decode(it) },
      cursor.getLong(3)!!
    )
  }

  public fun getHistoryByChapterUrlAndMangaId(chapterUrl: String, mangaId: Long): Query<History> =
      getHistoryByChapterUrlAndMangaId(chapterUrl, mangaId) { _id, chapter_id, last_read, time_read ->
    History(
      _id,
      chapter_id,
      last_read,
      time_read
    )
  }

  /**
   * coalesce turns the sum over an empty table, which is NULL, into 0, so the non-null assertion
   * on column 0 holds; this query is tied only to the "history" table.
   */
  public fun getReadDuration(): Query<Long> = Query(-648176407, arrayOf("history"), driver,
      "history.sq", "getReadDuration", """
  |SELECT coalesce(sum(time_read), 0)
  |FROM history
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Marks the row by setting last_read to 0 rather than deleting it; removeResettedHistory later
   * deletes rows with that value.
   */
  public suspend fun resetHistoryById(historyId: Long): Long {
    val result = driver.execute(-752063058, """
        |UPDATE history
        |SET last_read = 0
        |WHERE _id = ?
        """.trimMargin(), 1) {
          bindLong(0, historyId)
        }.await()
    // Runs after await, so listeners re-query only once the update has finished.
    notifyQueries(-752063058) { emit -> emit("history") }
    return result
  }

  public suspend fun resetHistoryByMangaId(mangaId: Long): Long {
    // Finds history ids through the manga's chapters; because mangas is inner-joined, nothing is
    // reset if that manga row does not exist.
    val result = driver.execute(1177793340, """
        |UPDATE history
        |SET last_read = 0
        |WHERE _id IN (
        |    SELECT H._id
        |    FROM mangas M
        |    INNER JOIN chapters C
        |    ON M._id = C.manga_id
        |    INNER JOIN history H
        |    ON C._id = H.chapter_id
        |    WHERE M._id = ?
        |)
        """.trimMargin(), 1) {
          bindLong(0, mangaId)
        }.await()
    notifyQueries(1177793340) { emit -> emit("history") }
    return result
  }

  public suspend fun removeAllHistory(): Long {
    // Has no filter and binds no parameters, so every history row is removed.
    val result = driver.execute(794086222, """DELETE FROM history""", 0).await()
    notifyQueries(794086222) { emit -> emit("history") }
    return result
  }

  public suspend fun removeResettedHistory(): Long {
    // Matches only last_read equal to 0, the value the reset methods write; rows with NULL
    // last_read are not deleted, since NULL = 0 is not true in SQL.
    val result = driver.execute(-769134379, """
        |DELETE FROM history
        |WHERE last_read = 0
        """.trimMargin(), 0).await()
    notifyQueries(-769134379) { emit -> emit("history") }
    return result
  }

  public suspend fun upsert(
    chapterId: Long,
    readAt: Date?,
    time_read: Long,
  ): Long {
    // Binds six values: chapterId, readAt and time_read for the insert, then readAt, time_read and
    // chapterId for the update. For example, an existing time_read of 100 plus a call with 30
    // gives 130. The ON CONFLICT target requires a unique constraint or index on chapter_id.
    val result = driver.execute(1816461798, """
        |INSERT INTO history(chapter_id, last_read, time_read)
        |VALUES (?, ?, ?)
        |ON CONFLICT(chapter_id)
        |DO UPDATE
        |SET
        |    last_read = ?,
        |    time_read = time_read + ?
        |WHERE chapter_id = ?
        """.trimMargin(), 6) {
          // Encoded once and bound twice; a null readAt binds NULL, so the update branch can clear
          // an existing last_read.
          val readAt_ = readAt?.let { historyAdapter.last_readAdapter.encode(it) }
          bindLong(0, chapterId)
          bindLong(1, readAt_)
          bindLong(2, time_read)
          bindLong(3, readAt_)
          bindLong(4, time_read)
          bindLong(5, chapterId)
        }.await()
    notifyQueries(1816461798) { emit -> emit("history") }
    return result
  }

  /**
   * Listens to chapters as well as history, because the join filters on chapters.manga_id.
   */
  private inner class GetHistoryByMangaIdQuery<out T : Any>(
    public val mangaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("history", "chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("history", "chapters", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1407958403, """
    |SELECT
    |H._id,
    |H.chapter_id,
    |H.last_read,
    |H.time_read
    |FROM history H
    |JOIN chapters C
    |ON H.chapter_id = C._id
    |WHERE C.manga_id = ? AND C._id = H.chapter_id
    """.trimMargin(), mapper, 1) {
      bindLong(0, mangaId)
    }

    override fun toString(): String = "history.sq:getHistoryByMangaId"
  }

  private inner class GetHistoryByChapterUrlAndMangaIdQuery<out T : Any>(
    public val chapterUrl: String,
    public val mangaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("history", "chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("history", "chapters", listener = listener)
    }

    /**
     * LIMIT 1 has no ORDER BY, so if several rows match, the one returned is not specified.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1572356986, """
    |SELECT
    |H._id,
    |H.chapter_id,
    |H.last_read,
    |H.time_read
    |FROM history H
    |JOIN chapters C
    |ON H.chapter_id = C._id
    |WHERE C.url = ? AND C.manga_id = ? AND C._id = H.chapter_id
    |LIMIT 1
    """.trimMargin(), mapper, 2) {
      bindString(0, chapterUrl)
      bindLong(1, mangaId)
    }

    override fun toString(): String = "history.sq:getHistoryByChapterUrlAndMangaId"
  }
}
