/*
 * Reads and writes the chapters table through a SQLDelight SqlDriver, turning cursor rows into
 * caller-chosen objects or Chapters records. Each read pairs a generic overload with a convenience
 * overload that builds Chapters. The generic overload hands the selected columns to a mapper
 * lambda and wraps a private Query subclass that holds the bound arguments and the SQL. Those
 * subclasses register listeners on table names, and the suspending writes call notifyQueries with
 * the tables they touch so that live queries re-run. The memo column is stored as bytes:
 * chaptersAdapter.memoAdapter converts it on insert and on read, while update takes bytes that are
 * already encoded.
 */
package tachiyomi.data

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import kotlinx.serialization.json.JsonObject

/**
 * The driver is handed to SuspendingTransacterImpl, which supplies the driver property,
 * notifyQueries and createArguments used below. chaptersAdapter is consulted only for its
 * memoAdapter, to encode and decode the memo column.
 */
public class ChaptersQueries(
  driver: SqlDriver,
  private val chaptersAdapter: Chapters.Adapter,
) : SuspendingTransacterImpl(driver) {
  /**
   * Cursor indexes 0 to 15 follow the column order of the SELECT in GetChapterByIdQuery. Every
   * column except scanlator at index 4 is read with !!, so a NULL in any of them throws
   * NullPointerException during mapping. An unknown id yields no row, and the mapper is never
   * called.
   */
  public fun <T : Any> getChapterById(id: Long, mapper: (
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
  ) -> T): Query<T> = GetChapterByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getDouble(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      chaptersAdapter.memoAdapter.decode(cursor.getBytes(15)!!)
    )
  }

  /**
   * Passes each column into the Chapters constructor in the same position, so reordering either
   * list would silently swap same-typed fields such as date_fetch and date_upload.
   */
  public fun getChapterById(id: Long): Query<Chapters> = getChapterById(id, { _id, manga_id, url,
      name, scanlator, read, bookmark, last_page_read, chapter_number, source_order, date_fetch,
      date_upload, last_modified_at, version, is_syncing, memo ->
    Chapters(
      _id,
      manga_id,
      url,
      name,
      scanlator,
      read,
      bookmark,
      last_page_read,
      chapter_number,
      source_order,
      date_fetch,
      date_upload,
      last_modified_at,
      version,
      is_syncing,
      memo
    )
  })

  /**
   * applyScanlatorFilter is bound into the SQL as a number. A value of 0 returns every chapter of
   * the manga; any other value drops chapters whose scanlator is listed for that manga in
   * excluded_scanlators. Row mapping is the same as in getChapterById.
   */
  public fun <T : Any> getChaptersByMangaId(
    mangaId: Long,
    applyScanlatorFilter: Long,
    mapper: (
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
    ) -> T,
  ): Query<T> = GetChaptersByMangaIdQuery(mangaId, applyScanlatorFilter) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getDouble(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      chaptersAdapter.memoAdapter.decode(cursor.getBytes(15)!!)
    )
  }

  /**
   * Example of the filter: with mangaId 5, an excluded_scanlators row (5, "A") and chapters by
   * "A", "B" and NULL, passing 1 yields the "B" and NULL chapters, while passing 0 yields all
   * three.
   */
  public fun getChaptersByMangaId(mangaId: Long, applyScanlatorFilter: Long): Query<Chapters> =
      getChaptersByMangaId(mangaId, applyScanlatorFilter, { _id, manga_id, url, name, scanlator,
      read, bookmark, last_page_read, chapter_number, source_order, date_fetch, date_upload,
      last_modified_at, version, is_syncing, memo ->
    Chapters(
      _id,
      manga_id,
      url,
      name,
      scanlator,
      read,
      bookmark,
      last_page_read,
      chapter_number,
      source_order,
      date_fetch,
      date_upload,
      last_modified_at,
      version,
      is_syncing,
      memo
    )
  })

  /**
   * Only scanlator is selected, so index 0 is read without !!, and a chapter with no scanlator
   * reaches the mapper as null.
   */
  public fun <T : Any> getScanlatorsByMangaId(mangaId: Long, mapper: (scanlator: String?) -> T): Query<T> =
      GetScanlatorsByMangaIdQuery(mangaId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * The SQL has no DISTINCT, so the result holds one GetScanlatorsByMangaId per chapter, repeats
   * and nulls included; callers that want a set of names must deduplicate it themselves.
   */
  public fun getScanlatorsByMangaId(mangaId: Long): Query<GetScanlatorsByMangaId> =
      getScanlatorsByMangaId(mangaId) { scanlator ->
    GetScanlatorsByMangaId(
      scanlator
    )
  }

  /**
   * Mapping mirrors getChapterById; only rows whose bookmark column is true come back, so a manga
   * with no bookmarks gives an empty result.
   */
  public fun <T : Any> getBookmarkedChaptersByMangaId(mangaId: Long, mapper: (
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
  ) -> T): Query<T> = GetBookmarkedChaptersByMangaIdQuery(mangaId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getDouble(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      chaptersAdapter.memoAdapter.decode(cursor.getBytes(15)!!)
    )
  }

  public fun getBookmarkedChaptersByMangaId(mangaId: Long): Query<Chapters> =
      getBookmarkedChaptersByMangaId(mangaId, { _id, manga_id, url, name, scanlator, read,
      bookmark, last_page_read, chapter_number, source_order, date_fetch, date_upload,
      last_modified_at, version, is_syncing, memo ->
    Chapters(
      _id,
      manga_id,
      url,
      name,
      scanlator,
      read,
      bookmark,
      last_page_read,
      chapter_number,
      source_order,
      date_fetch,
      date_upload,
      last_modified_at,
      version,
      is_syncing,
      memo
    )
  })

  /**
   * The lambda parameters are camelCase names for the same sixteen columns in the same positions.
   * The SQL filters on url alone, without a LIMIT, so every chapter with that URL is returned,
   * whichever manga it belongs to.
   */
  public fun <T : Any> getChapterByUrl(chapterUrl: String, mapper: (
    _id: Long,
    mangaId: Long,
    url: String,
    name: String,
    scanlator: String?,
    read: Boolean,
    bookmark: Boolean,
    lastPageRead: Long,
    chapterNumber: Double,
    sourceOrder: Long,
    dateFetch: Long,
    dateUpload: Long,
    lastModifiedAt: Long,
    version: Long,
    isSyncing: Long,
    memo: JsonObject,
  ) -> T): Query<T> = GetChapterByUrlQuery(chapterUrl) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getDouble(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      chaptersAdapter.memoAdapter.decode(cursor.getBytes(15)!!)
    )
  }

  public fun getChapterByUrl(chapterUrl: String): Query<Chapters> = getChapterByUrl(chapterUrl, {
      _id, mangaId, url, name, scanlator, read, bookmark, lastPageRead, chapterNumber, sourceOrder,
      dateFetch, dateUpload, lastModifiedAt, version, isSyncing, memo ->
    Chapters(
      _id,
      mangaId,
      url,
      name,
      scanlator,
      read,
      bookmark,
      lastPageRead,
      chapterNumber,
      sourceOrder,
      dateFetch,
      dateUpload,
      lastModifiedAt,
      version,
      isSyncing,
      memo
    )
  })

  /**
   * Narrows the URL lookup to one manga, and the SQL caps it with LIMIT 1, so at most one row
   * reaches the mapper.
   */
  public fun <T : Any> getChapterByUrlAndMangaId(
    chapterUrl: String,
    mangaId: Long,
    mapper: (
      _id: Long,
      mangaId: Long,
      url: String,
      name: String,
      scanlator: String?,
      read: Boolean,
      bookmark: Boolean,
      lastPageRead: Long,
      chapterNumber: Double,
      sourceOrder: Long,
      dateFetch: Long,
      dateUpload: Long,
      lastModifiedAt: Long,
      version: Long,
      isSyncing: Long,
      memo: JsonObject,
    ) -> T,
  ): Query<T> = GetChapterByUrlAndMangaIdQuery(chapterUrl, mangaId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getDouble(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      chaptersAdapter.memoAdapter.decode(cursor.getBytes(15)!!)
    )
  }

  /**
   * The lambda parameter is named mangaId_ to keep it apart from this method's mangaId argument;
   * it receives the row's manga_id column.
   */
  public fun getChapterByUrlAndMangaId(chapterUrl: String, mangaId: Long): Query<Chapters> =
      getChapterByUrlAndMangaId(chapterUrl, mangaId, { _id, mangaId_, url, name, scanlator, read,
      bookmark, lastPageRead, chapterNumber, sourceOrder, dateFetch, dateUpload, lastModifiedAt,
      version, isSyncing, memo ->
    Chapters(
      _id,
      mangaId_,
      url,
      name,
      scanlator,
      read,
      bookmark,
      lastPageRead,
      chapterNumber,
      sourceOrder,
      dateFetch,
      dateUpload,
      lastModifiedAt,
      version,
      isSyncing,
      memo
    )
  })

  /**
   * Nothing runs until the returned ExecutableQuery is executed. The mapper reads the RETURNING
   * _id column at index 0, which gives the new row's key. last_modified_at and is_syncing are not
   * arguments, because the SQL writes both as 0.
   */
  public fun insertReturningId(
    mangaId: Long,
    url: String,
    name: String,
    scanlator: String?,
    read: Boolean,
    bookmark: Boolean,
    lastPageRead: Long,
    chapterNumber: Double,
    sourceOrder: Long,
    dateFetch: Long,
    dateUpload: Long,
    version: Long,
    memo: JsonObject,
  ): ExecutableQuery<Long> = InsertReturningIdQuery(mangaId, url, name, scanlator, read, bookmark,
      lastPageRead, chapterNumber, sourceOrder, dateFetch, dateUpload, version, memo) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The IN list length varies with the collection, so createArguments builds one placeholder per
   * id; for ids [7, 9, 12] it yields three placeholders, bound at indexes 0, 1 and 2. The
   * identifier is null because the statement text changes with the count, so the driver does not
   * cache it. The returned Long is the count of deleted rows.
   */
  public suspend fun removeChaptersWithIds(chapterIds: Collection<Long>): Long {
    val chapterIdsIndexes = createArguments(count = chapterIds.size)
    val result = driver.execute(
      identifier = null,
      sql = """
          |DELETE FROM chapters
          |WHERE _id IN $chapterIdsIndexes
          """.trimMargin(),
      parameters = chapterIds.size,
      binders = {
      chapterIds.forEachIndexed { index, chapterIds_ ->
        bindLong(index, chapterIds_)
      }
      }
    ).await()
    // After the delete, listeners on both chapters and history are notified, so queries registered
    // on either table re-run.
    notifyQueries(610188361) { emit ->
      emit("chapters")
      emit("history")
    }
    return result
  }

  /**
   * Clears the flag only on rows where is_syncing is 1 and returns how many rows changed; rows
   * holding any other value are left untouched.
   */
  public suspend fun resetIsSyncing(): Long {
    val result = driver.execute(
      identifier = -448311443,
      sql = """
          |UPDATE chapters
          |SET is_syncing = 0
          |WHERE is_syncing = 1
          """.trimMargin(),
      parameters = 0
    ).await()
    // Emits mangas as well as chapters, so queries that listen only on mangas are refreshed too.
    notifyQueries(-448311443) { emit ->
      emit("chapters")
      emit("mangas")
    }
    return result
  }

  /**
   * Plain insert without RETURNING, so the Long returned is the driver's affected-row count, not
   * the new _id; use insertReturningId to get the key. The SQL writes last_modified_at and
   * is_syncing as literal 0, which leaves 13 placeholders.
   */
  public suspend fun insert(
    mangaId: Long,
    url: String,
    name: String,
    scanlator: String?,
    read: Boolean,
    bookmark: Boolean,
    lastPageRead: Long,
    chapterNumber: Double,
    sourceOrder: Long,
    dateFetch: Long,
    dateUpload: Long,
    version: Long,
    memo: JsonObject,
  ): Long {
    val result = driver.execute(
      identifier = 1316690648,
      sql = """
          |INSERT INTO chapters(manga_id, url, name, scanlator, read, bookmark, last_page_read, chapter_number, source_order, date_fetch, date_upload, last_modified_at, version, is_syncing, memo)
          |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, 0, ?)
          """.trimMargin(),
      parameters = 13
    ) {
      // Binder indexes 0 to 12 must follow the placeholder order of the VALUES list. The two
      // literal zeros take no index, so version lands at 11 and memo at 12.
      bindLong(0, mangaId)
      bindString(1, url)
      bindString(2, name)
      bindString(3, scanlator)
      bindBoolean(4, read)
      bindBoolean(5, bookmark)
      bindLong(6, lastPageRead)
      bindDouble(7, chapterNumber)
      bindLong(8, sourceOrder)
      bindLong(9, dateFetch)
      bindLong(10, dateUpload)
      bindLong(11, version)
      // memo is encoded to bytes by the adapter before binding, matching the decode applied when
      // rows are read back.
      bindBytes(12, chaptersAdapter.memoAdapter.encode(memo))
    }.await()
    // Only chapters listeners are notified by this insert.
    notifyQueries(1316690648) { emit ->
      emit("chapters")
    }
    return result
  }

  /**
   * Each SET uses coalesce(?, column), so a null argument keeps the stored value and only non-null
   * arguments change the row; as a result, this method cannot set scanlator back to NULL. For
   * example, read = true with chapterId = 42 and every other argument null changes only the read
   * column of row 42. memo arrives as already-encoded bytes and is bound unchanged, unlike in
   * insert. last_modified_at is not among the columns written.
   */
  public suspend fun update(
    mangaId: Long?,
    url: String?,
    name: String?,
    scanlator: String?,
    read: Boolean?,
    bookmark: Boolean?,
    lastPageRead: Long?,
    chapterNumber: Double?,
    sourceOrder: Long?,
    dateFetch: Long?,
    dateUpload: Long?,
    version: Long?,
    isSyncing: Long?,
    memo: ByteArray?,
    chapterId: Long,
  ): Long {
    val result = driver.execute(
      identifier = 1661636840,
      sql = """
          |UPDATE chapters
          |SET manga_id = coalesce(?, manga_id),
          |    url = coalesce(?, url),
          |    name = coalesce(?, name),
          |    scanlator = coalesce(?, scanlator),
          |    read = coalesce(?, read),
          |    bookmark = coalesce(?, bookmark),
          |    last_page_read = coalesce(?, last_page_read),
          |    chapter_number = coalesce(?, chapter_number),
          |    source_order = coalesce(?, source_order),
          |    date_fetch = coalesce(?, date_fetch),
          |    date_upload = coalesce(?, date_upload),
          |    version = coalesce(?, version),
          |    is_syncing = coalesce(?, is_syncing),
          |    memo = coalesce(?, memo)
          |WHERE _id = ?
          """.trimMargin(),
      parameters = 15
    ) {
      bindLong(0, mangaId)
      bindString(1, url)
      bindString(2, name)
      bindString(3, scanlator)
      bindBoolean(4, read)
      bindBoolean(5, bookmark)
      bindLong(6, lastPageRead)
      bindDouble(7, chapterNumber)
      bindLong(8, sourceOrder)
      bindLong(9, dateFetch)
      bindLong(10, dateUpload)
      bindLong(11, version)
      bindLong(12, isSyncing)
      bindBytes(13, memo)
      // chapterId fills the WHERE placeholder at index 14, after the fourteen SET values. The
      // result is the affected row count, which is 0 when no row has that id.
      bindLong(14, chapterId)
    }.await()
    // Notifies both chapters and mangas listeners, as resetIsSyncing does.
    notifyQueries(1661636840) { emit ->
      emit("chapters")
      emit("mangas")
    }
    return result
  }

  /**
   * Keeps the bound id and runs its SQL again on every execution. Listeners are registered only on
   * chapters, so notifyQueries calls that emit chapters make observers re-run it.
   */
  private inner class GetChapterByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("chapters", listener = listener)
    }

    /**
     * The cursor goes to the mapper built in getChapterById, whose indexes depend on this SELECT's
     * column order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1562209704,
      sql = """
          |SELECT chapters._id, chapters.manga_id, chapters.url, chapters.name, chapters.scanlator, chapters.read, chapters.bookmark, chapters.last_page_read, chapters.chapter_number, chapters.source_order, chapters.date_fetch, chapters.date_upload, chapters.last_modified_at, chapters.version, chapters.is_syncing, chapters.memo
          |FROM chapters
          |WHERE _id = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, id)
    }

    override fun toString(): String = "chapters.sq:getChapterById"
  }

  /**
   * Listens on excluded_scanlators as well as chapters, so adding or removing an exclusion
   * refreshes this query even when no chapter row changes.
   */
  private inner class GetChaptersByMangaIdQuery<out T : Any>(
    public val mangaId: Long,
    public val applyScanlatorFilter: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("chapters", "excluded_scanlators", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("chapters", "excluded_scanlators", listener = listener)
    }

    /**
     * The LEFT JOIN matches an exclusion only when both manga_id and scanlator are equal. A NULL
     * scanlator never compares equal, so such chapters always pass the filter. When the second
     * parameter is 0, the parenthesised condition is true for every joined row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1582754203,
      sql = """
          |SELECT C._id, C.manga_id, C.url, C.name, C.scanlator, C.read, C.bookmark, C.last_page_read, C.chapter_number, C.source_order, C.date_fetch, C.date_upload, C.last_modified_at, C.version, C.is_syncing, C.memo
          |FROM chapters C
          |LEFT JOIN excluded_scanlators ES
          |ON C.manga_id = ES.manga_id
          |AND C.scanlator = ES.scanlator
          |WHERE C.manga_id = ?
          |AND (
          |    ? = 0
          |    OR ES.scanlator IS NULL
          |)
          """.trimMargin(),
      mapper = mapper,
      parameters = 2
    ) {
      bindLong(0, mangaId)
      // applyScanlatorFilter fills the "? = 0" test, which is the second placeholder in the SQL.
      bindLong(1, applyScanlatorFilter)
    }

    override fun toString(): String = "chapters.sq:getChaptersByMangaId"
  }

  private inner class GetScanlatorsByMangaIdQuery<out T : Any>(
    public val mangaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("chapters", listener = listener)
    }

    /**
     * Selects the single scanlator column that getScanlatorsByMangaId reads at index 0, with one
     * row for each chapter of the manga.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -2130228109,
      sql = """
          |SELECT scanlator
          |FROM chapters
          |WHERE manga_id = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, mangaId)
    }

    override fun toString(): String = "chapters.sq:getScanlatorsByMangaId"
  }

  private inner class GetBookmarkedChaptersByMangaIdQuery<out T : Any>(
    public val mangaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("chapters", listener = listener)
    }

    /**
     * WHERE bookmark relies on SQLite treating a nonzero stored value as true; bindBoolean writes
     * the flag when rows are inserted or updated.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1278221690,
      sql = """
          |SELECT chapters._id, chapters.manga_id, chapters.url, chapters.name, chapters.scanlator, chapters.read, chapters.bookmark, chapters.last_page_read, chapters.chapter_number, chapters.source_order, chapters.date_fetch, chapters.date_upload, chapters.last_modified_at, chapters.version, chapters.is_syncing, chapters.memo
          |FROM chapters
          |WHERE bookmark
          |AND manga_id = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, mangaId)
    }

    override fun toString(): String = "chapters.sq:getBookmarkedChaptersByMangaId"
  }

  private inner class GetChapterByUrlQuery<out T : Any>(
    public val chapterUrl: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("chapters", listener = listener)
    }

    /**
     * Matches on url alone, so a URL stored under several manga produces several rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1183872642,
      sql = """
          |SELECT chapters._id, chapters.manga_id, chapters.url, chapters.name, chapters.scanlator, chapters.read, chapters.bookmark, chapters.last_page_read, chapters.chapter_number, chapters.source_order, chapters.date_fetch, chapters.date_upload, chapters.last_modified_at, chapters.version, chapters.is_syncing, chapters.memo
          |FROM chapters
          |WHERE url = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, chapterUrl)
    }

    override fun toString(): String = "chapters.sq:getChapterByUrl"
  }

  private inner class GetChapterByUrlAndMangaIdQuery<out T : Any>(
    public val chapterUrl: String,
    public val mangaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("chapters", listener = listener)
    }

    /**
     * LIMIT 1 keeps at most one row. There is no ORDER BY, so the SQL does not fix which row comes
     * back when several match.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1042216506,
      sql = """
          |SELECT chapters._id, chapters.manga_id, chapters.url, chapters.name, chapters.scanlator, chapters.read, chapters.bookmark, chapters.last_page_read, chapters.chapter_number, chapters.source_order, chapters.date_fetch, chapters.date_upload, chapters.last_modified_at, chapters.version, chapters.is_syncing, chapters.memo
          |FROM chapters
          |WHERE url = ?
          |AND manga_id = ?
          |LIMIT 1
          """.trimMargin(),
      mapper = mapper,
      parameters = 2
    ) {
      // Bind order follows the SQL: url at index 0, manga_id at index 1.
      bindString(0, chapterUrl)
      bindLong(1, mangaId)
    }

    override fun toString(): String = "chapters.sq:getChapterByUrlAndMangaId"
  }

  /**
   * Extends ExecutableQuery rather than Query, so it takes no listeners and cannot be observed; it
   * runs only when executed.
   */
  private inner class InsertReturningIdQuery<out T : Any>(
    public val mangaId: Long,
    public val url: String,
    public val name: String,
    public val scanlator: String?,
    public val read: Boolean,
    public val bookmark: Boolean,
    public val lastPageRead: Long,
    public val chapterNumber: Double,
    public val sourceOrder: Long,
    public val dateFetch: Long,
    public val dateUpload: Long,
    public val version: Long,
    public val memo: JsonObject,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Binder layout matches insert: 13 placeholders, with the literal zeros for last_modified_at
     * and is_syncing skipped.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -89028747,
      sql = """
          |INSERT INTO chapters(manga_id, url, name, scanlator, read, bookmark, last_page_read, chapter_number, source_order, date_fetch, date_upload, last_modified_at, version, is_syncing, memo)
          |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, 0, ?)
          |RETURNING _id
          """.trimMargin(),
      mapper = mapper,
      parameters = 13
    ) {
      bindLong(0, mangaId)
      bindString(1, url)
      bindString(2, name)
      bindString(3, scanlator)
      bindBoolean(4, read)
      bindBoolean(5, bookmark)
      bindLong(6, lastPageRead)
      bindDouble(7, chapterNumber)
      bindLong(8, sourceOrder)
      bindLong(9, dateFetch)
      bindLong(10, dateUpload)
      bindLong(11, version)
      bindBytes(12, chaptersAdapter.memoAdapter.encode(memo))
    }.also {
      // notifyQueries sits in also, so it runs after executeQuery returns. Each execution
      // therefore tells chapters listeners about the inserted row.
      notifyQueries(-89028747) { emit ->
        emit("chapters")
      }
    }

    override fun toString(): String = "chapters.sq:insertReturningId"
  }
}
