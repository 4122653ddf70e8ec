/*
 * Reads and writes rows of the manga_sync table through a SqlDriver, handing each 14-column row
 * either to a caller's mapper or to a Manga_sync constructor. The three reads return Query
 * objects: all rows, rows by _id, and rows by manga_id. The two filtered reads use private inner
 * Query subclasses that bind their argument only when the query executes. The suspend writes
 * (delete, insert, update) await the driver and then notify listeners keyed on "manga_sync", so
 * every query built here is told to re-run once a write has finished.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class Manga_syncQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Returns every row, unfiltered. The cursor indexes 0 to 13 must follow the SELECT column order.
   * Only library_id at index 4 may be NULL; a NULL in any other column makes its !! throw a
   * NullPointerException while the row is mapped. The "manga_sync" key ties this query to the
   * notifications the write methods emit.
   */
  public fun <T : Any> getTracks(mapper: (
    _id: Long,
    manga_id: Long,
    sync_id: Long,
    remote_id: Long,
    library_id: Long?,
    title: String,
    last_chapter_read: Double,
    total_chapters: Long,
    status: Long,
    score: Double,
    remote_url: String,
    start_date: Long,
    finish_date: Long,
    private_: Boolean,
  ) -> T): Query<T> = Query(-1_186_451_649, arrayOf("manga_sync"), driver, "manga_sync.sq",
      "getTracks",
      """
      |SELECT manga_sync._id, manga_sync.manga_id, manga_sync.sync_id, manga_sync.remote_id, manga_sync.library_id, manga_sync.title, manga_sync.last_chapter_read, manga_sync.total_chapters, manga_sync.status, manga_sync.score, manga_sync.remote_url, manga_sync.start_date, manga_sync.finish_date, manga_sync.private
      |FROM manga_sync
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getString(5)!!,
      cursor.getDouble(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getDouble(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getBoolean(13)!!
    )
  }

  /**
   * Convenience overload that passes the columns to Manga_sync in the same order they are read, so
   * reordering either list silently mismatches fields of equal type.
   */
  public fun getTracks(): Query<Manga_sync> = getTracks { _id, manga_id, sync_id, remote_id,
      library_id, title, last_chapter_read, total_chapters, status, score, remote_url, start_date,
      finish_date, private_ ->
    Manga_sync(
      _id,
      manga_id,
      sync_id,
      remote_id,
      library_id,
      title,
      last_chapter_read,
      total_chapters,
      status,
      score,
      remote_url,
      start_date,
      finish_date,
      private_
    )
  }

  /**
   * Same mapping as getTracks, but the row set is limited to _id equal to id by GetTrackByIdQuery,
   * which binds id at execution time.
   */
  public fun <T : Any> getTrackById(id: Long, mapper: (
    _id: Long,
    manga_id: Long,
    sync_id: Long,
    remote_id: Long,
    library_id: Long?,
    title: String,
    last_chapter_read: Double,
    total_chapters: Long,
    status: Long,
    score: Double,
    remote_url: String,
    start_date: Long,
    finish_date: Long,
    private_: Boolean,
  ) -> T): Query<T> = GetTrackByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getString(5)!!,
      cursor.getDouble(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getDouble(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getBoolean(13)!!
    )
  }

  /**
   * Builds Manga_sync values from the rows whose _id equals id.
   */
  public fun getTrackById(id: Long): Query<Manga_sync> = getTrackById(id) { _id, manga_id, sync_id,
      remote_id, library_id, title, last_chapter_read, total_chapters, status, score, remote_url,
      start_date, finish_date, private_ ->
    Manga_sync(
      _id,
      manga_id,
      sync_id,
      remote_id,
      library_id,
      title,
      last_chapter_read,
      total_chapters,
      status,
      score,
      remote_url,
      start_date,
      finish_date,
      private_
    )
  }

  /**
   * Returns every tracking row whose manga_id equals mangaId, mapped by index exactly as in
   * getTracks.
   */
  public fun <T : Any> getTracksByMangaId(mangaId: Long, mapper: (
    _id: Long,
    manga_id: Long,
    sync_id: Long,
    remote_id: Long,
    library_id: Long?,
    title: String,
    last_chapter_read: Double,
    total_chapters: Long,
    status: Long,
    score: Double,
    remote_url: String,
    start_date: Long,
    finish_date: Long,
    private_: Boolean,
  ) -> T): Query<T> = GetTracksByMangaIdQuery(mangaId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getString(5)!!,
      cursor.getDouble(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getDouble(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getBoolean(13)!!
    )
  }

  /**
   * Builds Manga_sync values for one manga_id; each tracking row for that manga becomes a separate
   * element.
   */
  public fun getTracksByMangaId(mangaId: Long): Query<Manga_sync> =
      getTracksByMangaId(mangaId) { _id, manga_id_, sync_id, remote_id, library_id, title,
      last_chapter_read, total_chapters, status, score, remote_url, start_date, finish_date,
      private_ ->
    Manga_sync(
      _id,
      manga_id_,
      sync_id,
      remote_id,
      library_id,
      title,
      last_chapter_read,
      total_chapters,
      status,
      score,
      remote_url,
      start_date,
      finish_date,
      private_
    )
  }

  /**
   * Removes only rows matching both manga_id and sync_id, and returns the driver's Long result for
   * the statement.
   */
  public suspend fun delete(mangaId: Long, syncId: Long): Long = driver.execute(-419_614_326,
      """
      |DELETE FROM manga_sync
      |WHERE manga_id = ? AND sync_id = ?
      """.trimMargin(), 2) {
    // Binding indexes start at 0 here and must follow the order of the ? placeholders: mangaId
    // first, then syncId.
    var parameterIndex = 0
    bindLong(parameterIndex++, mangaId)
    bindLong(parameterIndex++, syncId)
  }.await().also {
    // Runs after await, so listeners hear of the change only once the delete has completed; if
    // execute throws, no notification is sent.
    notifyQueries(-419_614_326) { emit ->
      emit("manga_sync")
    }
  }

  /**
   * Adds one row from 13 values. _id is not in the column list, so the caller never supplies it.
   */
  public suspend fun insert(
    mangaId: Long,
    syncId: Long,
    remoteId: Long,
    libraryId: Long?,
    title: String,
    lastChapterRead: Double,
    totalChapters: Long,
    status: Long,
    score: Double,
    remoteUrl: String,
    startDate: Long,
    finishDate: Long,
    private: Boolean,
  ): Long = driver.execute(-267_948_392,
      """
      |INSERT INTO manga_sync(manga_id,sync_id,remote_id,library_id,title,last_chapter_read,total_chapters,status,score,remote_url,start_date,finish_date,private)
      |VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)
      """.trimMargin(), 13) {
    // These 13 binds fill the VALUES placeholders in the same order as the column list above.
    // Moving one bind shifts every later value into the wrong column.
    var parameterIndex = 0
    bindLong(parameterIndex++, mangaId)
    bindLong(parameterIndex++, syncId)
    bindLong(parameterIndex++, remoteId)
    // libraryId is the only nullable insert argument, matching library_id being the only nullable
    // column read back at index 4.
    bindLong(parameterIndex++, libraryId)
    bindString(parameterIndex++, title)
    bindDouble(parameterIndex++, lastChapterRead)
    bindLong(parameterIndex++, totalChapters)
    bindLong(parameterIndex++, status)
    bindDouble(parameterIndex++, score)
    bindString(parameterIndex++, remoteUrl)
    bindLong(parameterIndex++, startDate)
    bindLong(parameterIndex++, finishDate)
    bindBoolean(parameterIndex++, private)
  }.await().also {
    notifyQueries(-267_948_392) { emit ->
      emit("manga_sync")
    }
  }

  /**
   * Partial update of the row whose _id is id. Each column uses coalesce(?, column), so a null
   * argument keeps the stored value. For example, update(title = "X", id = 5) with all other
   * arguments null changes only the title of row 5. The same rule means library_id can never be
   * set back to NULL through this method.
   */
  public suspend fun update(
    mangaId: Long?,
    syncId: Long?,
    mediaId: Long?,
    libraryId: Long?,
    title: String?,
    lastChapterRead: Double?,
    totalChapter: Long?,
    status: Long?,
    score: Double?,
    trackingUrl: String?,
    startDate: Long?,
    finishDate: Long?,
    private: Boolean?,
    id: Long,
  ): Long = driver.execute(76_997_800,
      """
      |UPDATE manga_sync
      |SET
      |    manga_id = coalesce(?, manga_id),
      |    sync_id = coalesce(?, sync_id),
      |    remote_id = coalesce(?, remote_id),
      |    library_id = coalesce(?, library_id),
      |    title = coalesce(?, title),
      |    last_chapter_read = coalesce(?, last_chapter_read),
      |    total_chapters = coalesce(?, total_chapters),
      |    status = coalesce(?, status),
      |    score = coalesce(?, score),
      |    remote_url = coalesce(?, remote_url),
      |    start_date = coalesce(?, start_date),
      |    finish_date = coalesce(?, finish_date),
      |    private = coalesce(?, private)
      |WHERE _id = ?
      """.trimMargin(), 14) {
    // mediaId fills remote_id, totalChapter fills total_chapters and trackingUrl fills remote_url.
    // Binding is positional, so only the order decides which column each value reaches.
    var parameterIndex = 0
    bindLong(parameterIndex++, mangaId)
    bindLong(parameterIndex++, syncId)
    bindLong(parameterIndex++, mediaId)
    bindLong(parameterIndex++, libraryId)
    bindString(parameterIndex++, title)
    bindDouble(parameterIndex++, lastChapterRead)
    bindLong(parameterIndex++, totalChapter)
    bindLong(parameterIndex++, status)
    bindDouble(parameterIndex++, score)
    bindString(parameterIndex++, trackingUrl)
    bindLong(parameterIndex++, startDate)
    bindLong(parameterIndex++, finishDate)
    bindBoolean(parameterIndex++, private)
    // id is bound last because the WHERE placeholder comes after the 13 SET placeholders, which
    // gives 14 parameters in all.
    bindLong(parameterIndex++, id)
  }.await().also {
    // As with insert and delete, this notification fires after the update completes, so open
    // queries on manga_sync re-read the new values.
    notifyQueries(76_997_800) { emit ->
      emit("manga_sync")
    }
  }

  /**
   * A Query subclass that keeps id and runs its SELECT only when execute is called. It is inner so
   * it can use the enclosing class's driver.
   */
  private inner class GetTrackByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the whole manga_sync table, not just the row with this id, so any write
     * notification reaches it.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("manga_sync", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("manga_sync", listener = listener)
    }

    /**
     * The mapper passed in by the Query machinery walks the cursor. trimMargin strips the leading
     * "|" so the driver receives plain SQL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_998_429_606,
        """SELECT manga_sync._id, manga_sync.manga_id, manga_sync.sync_id, manga_sync.remote_id, manga_sync.library_id, manga_sync.title, manga_sync.last_chapter_read, manga_sync.total_chapters, manga_sync.status, manga_sync.score, manga_sync.remote_url, manga_sync.start_date, manga_sync.finish_date, manga_sync.private
    |FROM manga_sync
    |WHERE _id = ?""".trimMargin(), mapper, 1) {
      // The single placeholder is bound at index 0 each time execute runs, using the id captured
      // at construction.
      var parameterIndex = 0
      bindLong(parameterIndex++, id)
    }

    /**
     * A fixed label naming the source file and the query, without the bound id.
     */
    override fun toString(): String = "manga_sync.sq:getTrackById"
  }

  /**
   * Like GetTrackByIdQuery, but it filters on manga_id, so it may yield several rows, one per
   * tracking row for that manga.
   */
  private inner class GetTracksByMangaIdQuery<out T : Any>(
    public val mangaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("manga_sync", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("manga_sync", listener = listener)
    }

    /**
     * The column list matches getTracks exactly, because the shared mapper reads indexes 0 to 13.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_180_261_607,
        """SELECT manga_sync._id, manga_sync.manga_id, manga_sync.sync_id, manga_sync.remote_id, manga_sync.library_id, manga_sync.title, manga_sync.last_chapter_read, manga_sync.total_chapters, manga_sync.status, manga_sync.score, manga_sync.remote_url, manga_sync.start_date, manga_sync.finish_date, manga_sync.private
    |FROM manga_sync
    |WHERE manga_id = ?""".trimMargin(), mapper, 1) {
      var parameterIndex = 0
      bindLong(parameterIndex++, mangaId)
    }

    /**
     * A label naming the file and the query, without the mangaId value.
     */
    override fun toString(): String = "manga_sync.sq:getTracksByMangaId"
  }
}
