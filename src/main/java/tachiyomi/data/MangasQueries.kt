/*
 * Turns SQL statements over the mangas table, some of which also read chapters, categories, sync
 * and scanlator tables, into typed Kotlin calls on a SQLDelight SqlDriver. Each full-row read
 * comes in a pair: a generic overload hands the 26 decoded columns to a caller's mapper, and a
 * plain overload passes a fixed mapper that builds a row type. mangasAdapter converts the stored
 * text, integer and byte columns to and from genre lists, UpdateStrategy and JSON memo values.
 * Reads return Query objects that listen on table names. Writes run through the driver and then
 * call notifyQueries for the tables they touch, which makes those observing queries re-run.
 */
package tachiyomi.data

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import eu.kanade.tachiyomi.source.model.UpdateStrategy

/**
 * Extends SuspendingTransacterImpl, so these methods can run inside a transaction opened on this
 * object. Notifications raised inside that transaction are delivered when it ends. mangasAdapter
 * is shared by every row mapper and by the insert binders, so changing one of its encodings
 * changes both how rows are read and how they are written.
 */
public class MangasQueries(
  driver: SqlDriver,
  internal val mangasAdapter: Mangas.Adapter,
) : SuspendingTransacterImpl(driver) {
  // The insertNetworkManga transaction and its closure run outside this class.
  internal val queriesDriver: SqlDriver
    get() = driver

  /**
   * Forwards to the protected notifyQueries so that code in the same module can report table
   * changes through this transacter's transaction handling. tableProvider receives an emit
   * function and must call it once for each changed table name.
   */
  internal fun notifyMangasQueries(identifier: Int, tableProvider: ((String) -> Unit) -> Unit) {
    notifyQueries(identifier, tableProvider)
  }

  /**
   * Builds the insertNetworkManga statement without running it; the caller executes the returned
   * ExecutableQuery. The mapper turns the resulting row into T, using the same column order and
   * adapter decoding as the reads below. The updateTitle, updateCover and updateDetails flags are
   * stored on the query object for its execution to read. Unlike insertReturningId, this method
   * takes no notes value.
   */
  public fun <T : Any>insertNetworkManga(
    source: Long,
    url: String,
    artist: String?,
    author: String?,
    description: String?,
    genre: List<String>?,
    title: String,
    status: Long,
    thumbnailUrl: String?,
    favorite: Boolean,
    lastUpdate: Long?,
    nextUpdate: Long?,
    initialized: Boolean,
    viewerFlags: Long,
    chapterFlags: Long,
    coverLastModified: Long,
    dateAdded: Long,
    updateStrategy: UpdateStrategy,
    calculateInterval: Long,
    version: Long,
    memo: kotlinx.serialization.json.JsonObject,
    updateTitle: Boolean,
    updateCover: Boolean,
    updateDetails: Boolean,
    mapper: (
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
      memo: kotlinx.serialization.json.JsonObject,
    ) -> T,
  ): ExecutableQuery<T> = InsertNetworkMangaQuery(source, url, artist, author, description, genre,
      title, status, thumbnailUrl, favorite, lastUpdate, nextUpdate, initialized, viewerFlags,
      chapterFlags, coverLastModified, dateAdded, updateStrategy, calculateInterval, version,
      memo, updateTitle, updateCover, updateDetails) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  /**
   * Convenience overload that forwards every argument unchanged and supplies a fixed mapper
   * producing Mangas. As a result, the generic overload's column handling is the only decoding
   * path for this insert.
   */
  public fun insertNetworkManga(
    source: Long,
    url: String,
    artist: String?,
    author: String?,
    description: String?,
    genre: List<String>?,
    title: String,
    status: Long,
    thumbnailUrl: String?,
    favorite: Boolean,
    lastUpdate: Long?,
    nextUpdate: Long?,
    initialized: Boolean,
    viewerFlags: Long,
    chapterFlags: Long,
    coverLastModified: Long,
    dateAdded: Long,
    updateStrategy: UpdateStrategy,
    calculateInterval: Long,
    version: Long,
    memo: kotlinx.serialization.json.JsonObject,
    updateTitle: Boolean,
    updateCover: Boolean,
    updateDetails: Boolean,
  ): ExecutableQuery<Mangas> = insertNetworkManga(source, url, artist, author, description, genre,
      title, status, thumbnailUrl, favorite, lastUpdate, nextUpdate, initialized, viewerFlags,
      chapterFlags, coverLastModified, dateAdded, updateStrategy, calculateInterval, version,
      memo, updateTitle, updateCover, updateDetails, MangasQueriesInsertNetworkMangaClosure2)

  /**
   * Columns arrive in SELECT order, 0 to 25. Nullable columns such as artist or last_update are
   * passed through as read. Non-null ones use !!, so a stored NULL in, say, title throws a
   * NullPointerException inside the mapper. genre is decoded only when present, so NULL stays
   * null. update_strategy is stored as an integer and decoded to UpdateStrategy. memo is stored as
   * bytes and decoded to a JsonObject.
   */
  public fun <T : Any> getMangaById(id: Long, mapper: (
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
    memo: kotlinx.serialization.json.JsonObject,
  ) -> T): Query<T> = GetMangaByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  /**
   * Filters on the primary key, so the result has zero or one row. The caller decides whether an
   * absent id is an error.
   */
  public fun getMangaById(id: Long): Query<Mangas> = getMangaById(id, MangasQueriesGetMangaByIdClosure2)

  /**
   * Matches the url and source pair. LIMIT 1 caps the result at one row even if several rows share
   * the pair. With no ORDER BY, the database chooses which of them is returned.
   */
  public fun <T : Any> getMangaByUrlAndSource(
    url: String,
    source: Long,
    mapper: (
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
      memo: kotlinx.serialization.json.JsonObject,
    ) -> T,
  ): Query<T> = GetMangaByUrlAndSourceQuery(url, source) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  public fun getMangaByUrlAndSource(url: String, source: Long): Query<Mangas> =
      getMangaByUrlAndSource(url, source, MangasQueriesGetMangaByUrlAndSourceClosure2)

  /**
   * Uses the generic Query factory rather than a dedicated class because the SQL has no
   * parameters. arrayOf("mangas") names the tables whose notifications make the query re-run. The
   * integer before it is the driver's statement-cache identifier, not a filter or count.
   */
  public fun <T : Any> getFavorites(mapper: (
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
    memo: kotlinx.serialization.json.JsonObject,
  ) -> T): Query<T> = Query(-1468443975, arrayOf("mangas"), driver, "mangas.sq", "getFavorites",
      "SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo\nFROM mangas\nWHERE favorite = 1") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  public fun getFavorites(): Query<Mangas> = getFavorites(MangasQueriesGetFavoritesClosure2)

  /**
   * Returns non-favorite manga that have at least one chapter either marked read or with
   * last_page_read other than 0, so a manga read partway counts even if no chapter is finished.
   * The listener list includes chapters, so marking a chapter read re-runs this query. Example:
   * manga 4 with favorite 0 and one chapter at last_page_read 12 is returned; with favorite 1 it
   * is not.
   */
  public fun <T : Any> getReadMangaNotInLibrary(mapper: (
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
    memo: kotlinx.serialization.json.JsonObject,
  ) -> T): Query<T> = Query(309170819, arrayOf("mangas", "chapters"), driver, "mangas.sq",
      "getReadMangaNotInLibrary", "SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo\nFROM mangas\nWHERE favorite = 0 AND _id IN (\n    SELECT DISTINCT chapters.manga_id\n    FROM chapters\n    WHERE read = 1 OR last_page_read != 0\n)") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  public fun getReadMangaNotInLibrary(): Query<Mangas> =
      getReadMangaNotInLibrary(MangasQueriesGetReadMangaNotInLibraryClosure2)

  /**
   * Reads every row with no WHERE or ORDER BY, so the row order is whatever the database yields.
   * The mapper runs once per row.
   */
  public fun <T : Any> getAllManga(mapper: (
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
    memo: kotlinx.serialization.json.JsonObject,
  ) -> T): Query<T> = Query(-1256736271, arrayOf("mangas"), driver, "mangas.sq", "getAllManga",
      "SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo\nFROM mangas") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  public fun getAllManga(): Query<Mangas> = getAllManga(MangasQueriesGetAllMangaClosure2)

  /**
   * Reads only the source and url columns, which is cheaper than full rows when only those pairs
   * are needed. Both columns are read with !!, so a NULL in either would throw.
   */
  public fun <T : Any> getAllMangaSourceAndUrl(mapper: (source: Long, url: String) -> T): Query<T> =
      Query(1031876772, arrayOf("mangas"), driver, "mangas.sq", "getAllMangaSourceAndUrl",
      "SELECT source, url\nFROM mangas") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun getAllMangaSourceAndUrl(): Query<GetAllMangaSourceAndUrl> =
      getAllMangaSourceAndUrl(MangasQueriesGetAllMangaSourceAndUrlClosure2)

  /**
   * Same columns as the other full-row reads, but favorite_modified_at is typed Long rather than
   * Long? and read with !!. That read holds because the WHERE clause keeps only rows where the
   * column is not NULL. Because of this type difference, the plain overload returns
   * GetMangasWithFavoriteTimestamp instead of Mangas.
   */
  public fun <T : Any> getMangasWithFavoriteTimestamp(mapper: (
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
    favorite_modified_at: Long,
    version: Long,
    is_syncing: Long,
    notes: String,
    memo: kotlinx.serialization.json.JsonObject,
  ) -> T): Query<T> = Query(1609744535, arrayOf("mangas"), driver, "mangas.sq",
      "getMangasWithFavoriteTimestamp", "SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo\nFROM mangas\nWHERE favorite_modified_at IS NOT NULL") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getString(24)!!,
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  public fun getMangasWithFavoriteTimestamp(): Query<GetMangasWithFavoriteTimestamp> =
      getMangasWithFavoriteTimestamp(MangasQueriesGetMangasWithFavoriteTimestampClosure2)

  /**
   * Groups favorites by source and counts the rows in each group. A source with no favorites
   * produces no row at all, not a zero count. Example: favorites in sources 1, 1 and 9 give (1, 2)
   * and (9, 1).
   */
  public fun <T : Any> getSourceIdWithFavoriteCount(mapper: (source: Long, count: Long) -> T):
      Query<T> = Query(-1943849447, arrayOf("mangas"), driver, "mangas.sq",
      "getSourceIdWithFavoriteCount", "SELECT\nsource,\ncount(*)\nFROM mangas\nWHERE favorite = 1\nGROUP BY source") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  public fun getSourceIdWithFavoriteCount(): Query<GetSourceIdWithFavoriteCount> =
      getSourceIdWithFavoriteCount(MangasQueriesGetSourceIdWithFavoriteCountClosure2)

  /**
   * Combines favorite = 1 with a source equality. Listeners are registered per table, so any
   * change to mangas re-runs it, including changes to other sources.
   */
  public fun <T : Any> getFavoriteBySourceId(sourceId: Long, mapper: (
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
    memo: kotlinx.serialization.json.JsonObject,
  ) -> T): Query<T> = GetFavoriteBySourceIdQuery(sourceId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  public fun getFavoriteBySourceId(sourceId: Long): Query<Mangas> = getFavoriteBySourceId(sourceId,
      MangasQueriesGetFavoriteBySourceIdClosure2)

  /**
   * Finds favorites other than id that either contain title as a case-insensitive substring or
   * share a tracker entry with id, meaning the same sync_id and remote_id in manga_sync. Each row
   * adds chapter_count as column 26. chapter_count comes from a LEFT JOIN wrapped in coalesce, so
   * it is 0 rather than NULL for a duplicate with no counted chapters, which is why it is read
   * with !!.
   */
  public fun <T : Any> getDuplicateLibraryManga(
    id: Long,
    title: String?,
    mapper: (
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
      memo: kotlinx.serialization.json.JsonObject,
      chapter_count: Long,
    ) -> T,
  ): Query<T> = GetDuplicateLibraryMangaQuery(id, title) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      cursor.getLong(26)!!
    )
  }

  /**
   * title may be null. Then lower(?) is NULL, the concatenated LIKE pattern is NULL and the title
   * test is never true, so only tracker matches are returned.
   */
  public fun getDuplicateLibraryManga(id: Long, title: String?): Query<GetDuplicateLibraryManga> =
      getDuplicateLibraryManga(id, title, MangasQueriesGetDuplicateLibraryMangaClosure2)

  /**
   * Returns favorites whose next_update is at or after startOfDay, whose status is in statuses,
   * and which pass the category include and exclude filters, ordered by next_update ascending. A
   * null startOfDay makes next_update >= NULL unknown for every row, so nothing is returned.
   * Category ids are compared against COALESCE(category_id, 0), and 0 also stands for a manga with
   * no category rows.
   */
  public fun <T : Any> getUpcomingManga(
    startOfDay: Long?,
    statuses: Collection<Long>,
    includedEmpty: Boolean,
    includedCategories: Collection<Long>,
    excludedEmpty: Boolean,
    excludedCategories: Collection<Long>,
    mapper: (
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
      memo: kotlinx.serialization.json.JsonObject,
    ) -> T,
  ): Query<T> = GetUpcomingMangaQuery(startOfDay, statuses, includedEmpty, includedCategories,
      excludedEmpty, excludedCategories) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let {  mangasAdapter.genreAdapter.decode(it) },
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
      mangasAdapter.memoAdapter.decode(cursor.getBytes(25)!!)
    )
  }

  public fun getUpcomingManga(
    startOfDay: Long?,
    statuses: Collection<Long>,
    includedEmpty: Boolean,
    includedCategories: Collection<Long>,
    excludedEmpty: Boolean,
    excludedCategories: Collection<Long>,
  ): Query<Mangas> = getUpcomingManga(startOfDay, statuses, includedEmpty, includedCategories,
      excludedEmpty, excludedCategories, MangasQueriesGetUpcomingMangaClosure2)

  /**
   * Counterpart of getSourceIdWithFavoriteCount for non-favorite rows. The count is aliased
   * manga_count and read as non-null, since COUNT never yields NULL.
   */
  public fun <T : Any> getSourceIdsWithNonLibraryManga(mapper: (source: Long, manga_count: Long) -> T):
      Query<T> = Query(1602498049, arrayOf("mangas"), driver, "mangas.sq",
      "getSourceIdsWithNonLibraryManga", "SELECT source, COUNT(*) AS manga_count\nFROM mangas\nWHERE favorite = 0\nGROUP BY source") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  public fun getSourceIdsWithNonLibraryManga(): Query<GetSourceIdsWithNonLibraryManga> =
      getSourceIdsWithNonLibraryManga(MangasQueriesGetSourceIdsWithNonLibraryMangaClosure2)

  /**
   * Prepares an insert that yields the new row's _id through RETURNING, and the mapper reads
   * column 0 as a non-null Long. Nothing happens until the caller executes the returned
   * ExecutableQuery, and as it is not a Query it registers no listeners. last_modified_at is
   * written as the literal 0 rather than taken from an argument.
   */
  public fun insertReturningId(
    source: Long,
    url: String,
    artist: String?,
    author: String?,
    description: String?,
    genre: List<String>?,
    title: String,
    status: Long,
    thumbnailUrl: String?,
    favorite: Boolean,
    lastUpdate: Long?,
    nextUpdate: Long?,
    initialized: Boolean,
    viewerFlags: Long,
    chapterFlags: Long,
    coverLastModified: Long,
    dateAdded: Long,
    updateStrategy: UpdateStrategy,
    calculateInterval: Long,
    version: Long,
    notes: String,
    memo: kotlinx.serialization.json.JsonObject,
  ): ExecutableQuery<Long> = InsertReturningIdQuery(source, url, artist, author, description, genre,
      title, status, thumbnailUrl, favorite, lastUpdate, nextUpdate, initialized, viewerFlags,
      chapterFlags, coverLastModified, dateAdded, updateStrategy, calculateInterval, version,
      notes, memo) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Sets viewer to 0 on every row, since there is no WHERE clause. Returns the rows-updated count
   * the driver reports, which is the whole table size.
   */
  public suspend fun resetViewerFlags(): Long {
    val result = driver.execute(1611982302, """
        |UPDATE mangas
        |SET viewer = 0
        """.trimMargin(), 0).await()
    // The driver call is awaited before this notification, so observers re-read only after the
    // update has finished. Notifying first could let them re-query and see the old values.
    notifyQueries(1611982302) { emit ->
      emit("mangas")
    }
    return result
  }

  /**
   * Clears is_syncing only where it is exactly 1, so the returned count is the number of rows that
   * were flagged. Rows holding any other value are left unchanged.
   */
  public suspend fun resetIsSyncing(): Long {
    val result = driver.execute(-2013358234, """
        |UPDATE mangas
        |SET is_syncing = 0
        |WHERE is_syncing = 1
        """.trimMargin(), 0).await()
    notifyQueries(-2013358234) { emit ->
      emit("mangas")
    }
    return result
  }

  /**
   * Deletes non-favorite manga from the given sources. keepReadManga is bound into the ? = 0 test.
   * With 0, the whole parenthesised condition is true and every non-favorite row in those sources
   * is deleted. With any other value, a row is kept when any of its chapters is read or has
   * last_page_read other than 0.
   */
  public suspend fun deleteNonLibraryManga(sourceIds: Collection<Long>, keepReadManga: Long): Long {
    // Builds one placeholder per source id; for example, three ids give (?, ?, ?). The SQL text
    // changes with the list size, so the statement runs with a null identifier and the driver does
    // not cache it under a single key.
    val sourceIdsIndexes = createArguments(count = sourceIds.size)
    val result = driver.execute(null, """
        |DELETE FROM mangas
        |WHERE favorite = 0
        |AND source IN $sourceIdsIndexes
        |AND (
        |    ? = 0
        |    OR _id NOT IN (
        |        SELECT DISTINCT manga_id
        |        FROM chapters
        |        WHERE read = 1
        |        OR last_page_read != 0
        |    )
        |)
        """.trimMargin(), sourceIds.size + 1) {
          // Binding must follow placeholder order: source ids fill indexes 0 to size-1, and
          // keepReadManga takes the last index. Example: sourceIds [3, 7] bind 3 at 0, 7 at 1 and
          // keepReadManga at 2, matching the declared count of size + 1 = 3.
          var parameterIndex = 0
          sourceIds.forEach { bindLong(parameterIndex++, it) }
          bindLong(parameterIndex, keepReadManga)
        }.await()
    // Emits five table names, more than the statement names, so listeners on chapters,
    // excluded_scanlators, manga_sync and mangas_categories also re-run after a deletion. The
    // identifier passed here is used only for the notification, since the statement itself ran
    // uncached.
    notifyQueries(876767715) { emit ->
      emit("chapters")
      emit("excluded_scanlators")
      emit("manga_sync")
      emit("mangas")
      emit("mangas_categories")
    }
    return result
  }

  /**
   * Updates one row by _id. Every column is written as coalesce(?, column), so a null argument
   * keeps the stored value and a non-null one replaces it; a column therefore cannot be set to
   * NULL through this method. Unlike the inserts, genre, updateStrategy and memo are taken in
   * their stored forms (String, Long, ByteArray). Callers must supply values already encoded the
   * way mangasAdapter encodes them.
   */
  public suspend fun update(
    source: Long?,
    url: String?,
    artist: String?,
    author: String?,
    description: String?,
    genre: String?,
    title: String?,
    status: Long?,
    thumbnailUrl: String?,
    favorite: Boolean?,
    lastUpdate: Long?,
    nextUpdate: Long?,
    initialized: Boolean?,
    viewer: Long?,
    chapterFlags: Long?,
    coverLastModified: Long?,
    dateAdded: Long?,
    updateStrategy: Long?,
    calculateInterval: Long?,
    version: Long?,
    isSyncing: Long?,
    notes: String?,
    memo: ByteArray?,
    mangaId: Long,
  ): Long {
    // Returns the driver's rows-updated count, which is 0 when no row has mangaId.
    // last_modified_at and favorite_modified_at are not in the SET list.
    val result = driver.execute(-746462751, """
        |UPDATE mangas SET
        |    source = coalesce(?, source),
        |    url = coalesce(?, url),
        |    artist = coalesce(?, artist),
        |    author = coalesce(?, author),
        |    description = coalesce(?, description),
        |    genre = coalesce(?, genre),
        |    title = coalesce(?, title),
        |    status = coalesce(?, status),
        |    thumbnail_url = coalesce(?, thumbnail_url),
        |    favorite = coalesce(?, favorite),
        |    last_update = coalesce(?, last_update),
        |    next_update = coalesce(?, next_update),
        |    initialized = coalesce(?, initialized),
        |    viewer = coalesce(?, viewer),
        |    chapter_flags = coalesce(?, chapter_flags),
        |    cover_last_modified = coalesce(?, cover_last_modified),
        |    date_added = coalesce(?, date_added),
        |    update_strategy = coalesce(?, update_strategy),
        |    calculate_interval = coalesce(?, calculate_interval),
        |    version = coalesce(?, version),
        |    is_syncing = coalesce(?, is_syncing),
        |    notes = coalesce(?, notes),
        |    memo = coalesce(?, memo)
        |WHERE _id = ?
        """.trimMargin(), 24) {
          // Indexes 0 to 22 follow the SET clauses in order, and 23 is the WHERE _id. Adding or
          // removing a column means shifting every later index and the parameter count of 24.
          bindLong(0, source)
          bindString(1, url)
          bindString(2, artist)
          bindString(3, author)
          bindString(4, description)
          bindString(5, genre)
          bindString(6, title)
          bindLong(7, status)
          bindString(8, thumbnailUrl)
          // A null Boolean binds NULL, so coalesce keeps the stored favorite. true or false
          // overwrite it.
          bindBoolean(9, favorite)
          bindLong(10, lastUpdate)
          bindLong(11, nextUpdate)
          bindBoolean(12, initialized)
          bindLong(13, viewer)
          bindLong(14, chapterFlags)
          bindLong(15, coverLastModified)
          bindLong(16, dateAdded)
          bindLong(17, updateStrategy)
          bindLong(18, calculateInterval)
          bindLong(19, version)
          bindLong(20, isSyncing)
          bindString(21, notes)
          bindBytes(22, memo)
          // mangaId is the only non-nullable argument. An id matching no row makes the statement
          // change nothing, but listeners are still notified below.
          bindLong(23, mangaId)
        }.await()
    notifyQueries(-746462751) { emit ->
      emit("mangas")
    }
    return result
  }

  /**
   * Keeps the id so that execute can rebind it on every re-run. It listens only on mangas, so
   * changes to other tables never refresh it.
   */
  private inner class GetMangaByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The driver calls this listener whenever notifyQueries emits mangas, which makes the Query
     * re-execute through execute below.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("mangas", listener = listener)
    }

    /**
     * Must name the same table as addListener, or the listener stays attached.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("mangas", listener = listener)
    }

    /**
     * The fixed identifier keys the driver's prepared-statement cache. The parameter count is 1,
     * bound at index 0 from id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(8290824, """
    |SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo
    |FROM mangas
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "mangas.sq:getMangaById"
  }

  /**
   * Keeps url and source for rebinding on every re-run. It listens only on mangas, like the other
   * single-table reads.
   */
  private inner class GetMangaByUrlAndSourceQuery<out T : Any>(
    public val url: String,
    public val source: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("mangas", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("mangas", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-624899888, """
    |SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo
    |FROM mangas
    |WHERE url = ?
    |AND source = ?
    |LIMIT 1
    """.trimMargin(), mapper, 2) {
      // url binds at 0 and source at 1, matching the order of the WHERE conditions. Swapping them
      // would bind a Long where a text comparison is expected.
      bindString(0, url)
      bindLong(1, source)
    }

    override fun toString(): String = "mangas.sq:getMangaByUrlAndSource"
  }

  /**
   * Keeps sourceId for rebinding. Listeners cover mangas only, which is the single table its SQL
   * reads.
   */
  private inner class GetFavoriteBySourceIdQuery<out T : Any>(
    public val sourceId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("mangas", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("mangas", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1657751385, """
    |SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo
    |FROM mangas
    |WHERE favorite = 1
    |AND source = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, sourceId)
    }

    override fun toString(): String = "mangas.sq:getFavoriteBySourceId"
  }

  /**
   * Keeps id and title for rebinding on each re-run. Its listeners span the four tables the SQL
   * reads, so adding a tracker link, a chapter or an excluded scanlator re-runs the duplicate
   * check.
   */
  private inner class GetDuplicateLibraryMangaQuery<out T : Any>(
    public val id: Long,
    public val title: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("manga_sync", "mangas", "chapters", "excluded_scanlators", listener =
          listener)
    }

    /**
     * Removes from the same four tables that addListener registered, keeping the two lists
     * identical.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("manga_sync", "mangas", "chapters", "excluded_scanlators", listener =
          listener)
    }

    /**
     * track_dupes collects other manga linked to id through the same sync_id and remote_id pair.
     * duplicates keeps favorites other than id that match on title or appear in track_dupes.
     * chapter_counts counts each duplicate's chapters after dropping those whose scanlator is
     * listed in excluded_scanlators for that same manga. Example: a duplicate with 10 chapters, 3
     * of them from an excluded scanlator, reports 7.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-125617722, """
    |WITH
    |track_dupes AS (
    |    SELECT DISTINCT S2.manga_id
    |    FROM manga_sync S1
    |    INNER JOIN manga_sync S2
    |    ON S1.sync_id = S2.sync_id
    |    AND S1.remote_id = S2.remote_id
    |    AND S1.manga_id != S2.manga_id
    |    WHERE S1.manga_id = ?
    |),
    |duplicates AS (
    |    SELECT M._id, M.source, M.url, M.artist, M.author, M.description, M.genre, M.title, M.status, M.thumbnail_url, M.favorite, M.last_update, M.next_update, M.initialized, M.viewer, M.chapter_flags, M.cover_last_modified, M.date_added, M.update_strategy, M.calculate_interval, M.last_modified_at, M.favorite_modified_at, M.version, M.is_syncing, M.notes, M.memo
    |    FROM mangas M
    |    LEFT JOIN track_dupes D
    |    ON D.manga_id = _id
    |    WHERE favorite = 1
    |    AND _id != ?
    |    AND (lower(title) LIKE '%' || lower(?) || '%' OR D.manga_id IS NOT NULL)
    |),
    |chapter_counts AS (
    |    SELECT
    |        M._id AS manga_id,
    |        count(*) AS chapter_count
    |    FROM duplicates M
    |    JOIN chapters C
    |    ON M._id = C.manga_id
    |    LEFT JOIN excluded_scanlators ES
    |    ON C.manga_id = ES.manga_id
    |    AND C.scanlator = ES.scanlator
    |    WHERE ES.scanlator IS NULL
    |    GROUP BY M._id
    |)
    |SELECT
    |    M._id, M.source, M.url, M.artist, M.author, M.description, M.genre, M.title, M.status, M.thumbnail_url, M.favorite, M.last_update, M.next_update, M.initialized, M.viewer, M.chapter_flags, M.cover_last_modified, M.date_added, M.update_strategy, M.calculate_interval, M.last_modified_at, M.favorite_modified_at, M.version, M.is_syncing, M.notes, M.memo,
    |    coalesce(CC.chapter_count, 0) AS chapter_count
    |FROM duplicates M
    |LEFT JOIN chapter_counts CC
    |ON M._id = CC.manga_id
    """.trimMargin(), mapper, 3) {
      // id is bound twice: once for S1.manga_id in track_dupes and once for the _id != ?
      // exclusion, so the manga being checked never lists itself.
      bindLong(0, id)
      bindLong(1, id)
      // title is lowered and placed between % signs, so "one" matches "One Piece". Any % or _
      // inside title also acts as a LIKE wildcard.
      bindString(2, title)
    }

    override fun toString(): String = "mangas.sq:getDuplicateLibraryManga"
  }

  /**
   * Keeps all six filter arguments so that each re-run rebuilds the placeholder lists from the
   * same collections. It listens on mangas and mangas_categories, the two tables its SQL reads.
   */
  private inner class GetUpcomingMangaQuery<out T : Any>(
    public val startOfDay: Long?,
    public val statuses: Collection<Long>,
    public val includedEmpty: Boolean,
    public val includedCategories: Collection<Long>,
    public val excludedEmpty: Boolean,
    public val excludedCategories: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("mangas", "mangas_categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("mangas", "mangas_categories", listener = listener)
    }

    /**
     * The identifier is null because the SQL text depends on the current collection sizes, so one
     * cached statement could not serve every call.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val statusesIndexes = createArguments(count = statuses.size)
      // Each category list string is used twice in the SQL: once inside EXISTS or NOT EXISTS, and
      // once in the 0 IN or 0 NOT IN check. That is why each list is also bound twice below.
      val includedCategoriesIndexes = createArguments(count = includedCategories.size)
      val excludedCategoriesIndexes = createArguments(count = excludedCategories.size)
      // The include block passes a manga when includedEmpty is true, when one of its category rows
      // maps into includedCategories, or when 0 is listed and the manga has no category rows. The
      // exclude block passes when excludedEmpty is true, or when none of its category rows is
      // excluded and, if 0 is excluded, it has at least one category row. Example:
      // includedCategories [0] with includedEmpty false returns only uncategorized favorites.
      return driver.executeQuery(null, """
          |SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo
          |FROM mangas
          |WHERE next_update >= ?
          |AND favorite = 1
          |AND status IN $statusesIndexes
          |AND (
          |    -- includedEmpty being true expresses "don't care" state and bypasses the membership filter
          |    ?
          |    OR EXISTS (
          |        SELECT 1 FROM mangas_categories
          |        WHERE mangas_categories.manga_id = mangas._id
          |        AND COALESCE(mangas_categories.category_id, 0) IN $includedCategoriesIndexes
          |    )
          |    OR (0 IN $includedCategoriesIndexes AND NOT EXISTS (
          |        SELECT 1 FROM mangas_categories WHERE mangas_categories.manga_id = mangas._id)
          |    )
          |)
          |AND (
          |    -- excludedEmpty being true expresses "don't care" state and bypasses the membership filter
          |    ?
          |    OR (
          |        NOT EXISTS (
          |            SELECT 1 FROM mangas_categories
          |            WHERE mangas_categories.manga_id = mangas._id
          |            AND COALESCE(mangas_categories.category_id, 0) IN $excludedCategoriesIndexes
          |        )
          |        AND (
          |            0 NOT IN $excludedCategoriesIndexes
          |            OR EXISTS (SELECT 1 FROM mangas_categories WHERE mangas_categories.manga_id = mangas._id)
          |        )
          |    )
          |)
          |ORDER BY next_update ASC
          """.trimMargin(), mapper, 3 + statuses.size + includedCategories.size +
          includedCategories.size + excludedCategories.size + excludedCategories.size) {
            // Binds follow placeholder order: startOfDay, each status, includedEmpty,
            // includedCategories twice, excludedEmpty, excludedCategories twice. Example: 2
            // statuses, included [1, 5] and excluded [4] give 3 + 2 + 2 + 2 + 1 + 1 = 11
            // parameters, at indexes 0 to 10.
            var parameterIndex = 0
            bindLong(parameterIndex++, startOfDay)
            statuses.forEach { bindLong(parameterIndex++, it) }
            bindBoolean(parameterIndex++, includedEmpty)
            includedCategories.forEach { bindLong(parameterIndex++, it) }
            // The second pass over includedCategories fills the 0 IN list. Dropping it would shift
            // excludedEmpty and every later value onto the wrong placeholders.
            includedCategories.forEach { bindLong(parameterIndex++, it) }
            bindBoolean(parameterIndex++, excludedEmpty)
            excludedCategories.forEach { bindLong(parameterIndex++, it) }
            // The second pass over excludedCategories fills the 0 NOT IN list, which is the last
            // placeholder group in the statement.
            excludedCategories.forEach { bindLong(parameterIndex++, it) }
          }
    }

    override fun toString(): String = "mangas.sq:getUpcomingManga"
  }

  /**
   * An ExecutableQuery, not a Query, so it runs only when executed and registers no listeners. It
   * holds every column value so that execute can bind them.
   */
  private inner class InsertReturningIdQuery<out T : Any>(
    public val source: Long,
    public val url: String,
    public val artist: String?,
    public val author: String?,
    public val description: String?,
    public val genre: List<String>?,
    public val title: String,
    public val status: Long,
    public val thumbnailUrl: String?,
    public val favorite: Boolean,
    public val lastUpdate: Long?,
    public val nextUpdate: Long?,
    public val initialized: Boolean,
    public val viewerFlags: Long,
    public val chapterFlags: Long,
    public val coverLastModified: Long,
    public val dateAdded: Long,
    public val updateStrategy: UpdateStrategy,
    public val calculateInterval: Long,
    public val version: Long,
    public val notes: String,
    public val memo: kotlinx.serialization.json.JsonObject,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Runs through executeQuery rather than execute because RETURNING produces a row, which the
     * mapper reads as the new _id. 22 parameters fill 23 columns, since last_modified_at is the
     * literal 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val result = driver.executeQuery(1766985948, """
      |INSERT INTO mangas(source, url, artist, author, description, genre, title, status, thumbnail_url, favorite, last_update, next_update, initialized, viewer, chapter_flags, cover_last_modified, date_added, update_strategy, calculate_interval, last_modified_at, version, notes, memo)
      |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?)
      |RETURNING _id
      """.trimMargin(), mapper, 22) {
        bindLong(0, source)
        bindString(1, url)
        bindString(2, artist)
        bindString(3, author)
        bindString(4, description)
        // genre is encoded only when non-null, so a null list is stored as NULL. This matches the
        // nullable decode in the row mappers.
        bindString(5, genre?.let { mangasAdapter.genreAdapter.encode(it) })
        bindString(6, title)
        bindLong(7, status)
        bindString(8, thumbnailUrl)
        bindBoolean(9, favorite)
        bindLong(10, lastUpdate)
        bindLong(11, nextUpdate)
        bindBoolean(12, initialized)
        bindLong(13, viewerFlags)
        bindLong(14, chapterFlags)
        bindLong(15, coverLastModified)
        bindLong(16, dateAdded)
        // UpdateStrategy is stored as the integer the adapter produces, and the reads decode it
        // with the same adapter. Both directions must stay in step.
        bindLong(17, mangasAdapter.update_strategyAdapter.encode(updateStrategy))
        bindLong(18, calculateInterval)
        bindLong(19, version)
        bindString(20, notes)
        // memo is required as a JsonObject and stored as the adapter's bytes, so this insert never
        // writes NULL to the column. The mappers rely on that when they read it with !!.
        bindBytes(21, mangasAdapter.memoAdapter.encode(memo))
      }
      // Notifies inside execute, once executeQuery has returned, so observers of mangas re-read
      // after the insert has been issued.
      notifyQueries(1766985948) { emit ->
        emit("mangas")
      }
      return result
    }

    override fun toString(): String = "mangas.sq:insertReturningId"
  }

  /**
   * Internal rather than private, unlike the other query classes, because the instance is passed
   * to the closure in execute. Its public fields are how that closure receives the column values
   * and the update flags.
   */
  internal inner class InsertNetworkMangaQuery<out T : Any>(
    public val source: Long,
    public val url: String,
    public val artist: String?,
    public val author: String?,
    public val description: String?,
    public val genre: List<String>?,
    public val title: String,
    public val status: Long,
    public val thumbnailUrl: String?,
    public val favorite: Boolean,
    public val lastUpdate: Long?,
    public val nextUpdate: Long?,
    public val initialized: Boolean,
    public val viewerFlags: Long,
    public val chapterFlags: Long,
    public val coverLastModified: Long,
    public val dateAdded: Long,
    public val updateStrategy: UpdateStrategy,
    public val calculateInterval: Long,
    public val version: Long,
    public val memo: kotlinx.serialization.json.JsonObject,
    public val updateTitle: Boolean,
    public val updateCover: Boolean,
    public val updateDetails: Boolean,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    // The work is deferred until the asynchronous result is awaited.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        QueryResult.AsyncValue(MangasQueriesInsertNetworkMangaQueryExecuteClosure(this@MangasQueries,
        mapper, this@InsertNetworkMangaQuery))

    override fun toString(): String = "mangas.sq:insertNetworkManga"
  }
}
