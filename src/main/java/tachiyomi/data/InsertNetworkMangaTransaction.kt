/*
 * Runs three statements on the driver behind MangasQueries: an insert keyed on source and url, a
 * flag-guarded update, and a one-row select whose cursor goes to the caller's mapper. Each
 * statement is awaited before the next starts, so the select reads the row after both writes. The
 * function opens no transaction of its own; MangasQueriesInsertNetworkMangaQueryExecuteClosure
 * runs it inside transactionWithResult and emits the table change afterwards. Genre, update
 * strategy and memo go through the mangasAdapter column adapters in both writes, while the other
 * fields are bound as they are.
 */
package tachiyomi.data

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

// Inserts the manga when it is missing, refreshes details of non-favorites, then reads the stored row back.
internal suspend fun <T> insertNetworkMangaTransaction(
  queries: MangasQueries,
  query: MangasQueries.InsertNetworkMangaQuery<*>,
  mapper: (SqlCursor) -> QueryResult<T>,
): T {
  // All three statements use this one driver, so they share the transaction that the caller opened
  // around this function.
  val driver: SqlDriver = queries.queriesDriver
  // INSERT ... SELECT ... WHERE NOT EXISTS does nothing when a row with this source and url
  // already exists, so a stored row keeps its values. last_modified_at is the literal 0, which
  // leaves 21 value placeholders plus 2 for the WHERE clause, making 23. Source and url are
  // therefore bound twice: a query with source 5 and url "/a" binds 5 at indexes 0 and 21 and "/a"
  // at 1 and 22.
  driver.execute(
    identifier = 1_367_570_056,
    sql =
        """
        |INSERT INTO mangas(
        |        source, url, artist, author, description, genre, title, status, thumbnail_url, favorite,
        |        last_update, next_update, initialized, viewer, chapter_flags, cover_last_modified, date_added,
        |        update_strategy, calculate_interval, last_modified_at, version, memo
        |    )
        |    SELECT
        |        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |        ?, ?, ?, ?, ?, ?, ?,
        |        ?, ?, 0, ?, ?
        |    WHERE NOT EXISTS(SELECT 0 FROM mangas WHERE source = ? AND url = ?)
        """.trimMargin(),
    parameters = 23,
    binders = {
        bindLong(index = 0, long = query.source)
        bindString(index = 1, string = query.url)
        bindString(index = 2, string = query.artist)
        bindString(index = 3, string = query.author)
        bindString(index = 4, string = query.description)
        bindString(
          index = 5,
          string = query.genre?.let { queries.mangasAdapter.genreAdapter.encode(it) },
        )
        bindString(index = 6, string = query.title)
        bindLong(index = 7, long = query.status)
        bindString(index = 8, string = query.thumbnailUrl)
        bindBoolean(index = 9, boolean = query.favorite)
        bindLong(index = 10, long = query.lastUpdate)
        bindLong(index = 11, long = query.nextUpdate)
        bindBoolean(index = 12, boolean = query.initialized)
        bindLong(index = 13, long = query.viewerFlags)
        bindLong(index = 14, long = query.chapterFlags)
        bindLong(index = 15, long = query.coverLastModified)
        bindLong(index = 16, long = query.dateAdded)
        bindLong(
          index = 17,
          long = queries.mangasAdapter.update_strategyAdapter.encode(query.updateStrategy),
        )
        bindLong(index = 18, long = query.calculateInterval)
        bindLong(index = 19, long = query.version)
        bindBytes(
          index = 20,
          bytes = queries.mangasAdapter.memoAdapter.encode(query.memo),
        )
        bindLong(index = 21, long = query.source)
        bindString(index = 22, string = query.url)
      },
  ).await()
  // The update also runs right after a fresh insert, but only rows with favorite = 0 are touched.
  // Each CASE pairs a flag with a value: with updateTitle false, index 0 is false and title keeps
  // its stored value. updateDetails drives author, artist, description, genre, status and
  // update_strategy. It is also bound straight into initialized, so a matched row's initialized
  // becomes that flag. memo is overwritten with no flag.
  driver.execute(
    identifier = 1_367_570_057,
    sql =
        """
        |UPDATE mangas
        |    SET
        |        title = CASE WHEN ? THEN ? ELSE title END,
        |        thumbnail_url = CASE WHEN ? THEN ? ELSE thumbnail_url END,
        |        author = CASE WHEN ? THEN ? ELSE author END,
        |        artist = CASE WHEN ? THEN ? ELSE artist END,
        |        description = CASE WHEN ? THEN ? ELSE description END,
        |        genre = CASE WHEN ? THEN ? ELSE genre END,
        |        status = CASE WHEN ? THEN ? ELSE status END,
        |        update_strategy = CASE WHEN ? THEN ? ELSE update_strategy END,
        |        initialized = ?,
        |        memo = ?
        |    WHERE source = ?
        |    AND url = ?
        |    AND favorite = 0
        """.trimMargin(),
    parameters = 20,
    binders = {
        bindBoolean(index = 0, boolean = query.updateTitle)
        bindString(index = 1, string = query.title)
        bindBoolean(index = 2, boolean = query.updateCover)
        bindString(index = 3, string = query.thumbnailUrl)
        bindBoolean(index = 4, boolean = query.updateDetails)
        bindString(index = 5, string = query.author)
        bindBoolean(index = 6, boolean = query.updateDetails)
        bindString(index = 7, string = query.artist)
        bindBoolean(index = 8, boolean = query.updateDetails)
        bindString(index = 9, string = query.description)
        bindBoolean(index = 10, boolean = query.updateDetails)
        bindString(
          index = 11,
          string = query.genre?.let { queries.mangasAdapter.genreAdapter.encode(it) },
        )
        bindBoolean(index = 12, boolean = query.updateDetails)
        bindLong(index = 13, long = query.status)
        bindBoolean(index = 14, boolean = query.updateDetails)
        bindLong(
          index = 15,
          long = queries.mangasAdapter.update_strategyAdapter.encode(query.updateStrategy),
        )
        bindBoolean(index = 16, boolean = query.updateDetails)
        bindBytes(
          index = 17,
          bytes = queries.mangasAdapter.memoAdapter.encode(query.memo),
        )
        bindLong(index = 18, long = query.source)
        bindString(index = 19, string = query.url)
      },
  ).await()
  // The 26 selected columns follow the parameter order of MangasQueriesGetAllMangaClosure2, so a
  // mapper built on that closure lines up with this row. After the first step a row with this
  // source and url exists, and LIMIT 1 hands the mapper at most that row.
  return driver.executeQuery(
    identifier = 1_367_570_058,
    sql =
        """
        |SELECT mangas._id, mangas.source, mangas.url, mangas.artist, mangas.author, mangas.description, mangas.genre, mangas.title, mangas.status, mangas.thumbnail_url, mangas.favorite, mangas.last_update, mangas.next_update, mangas.initialized, mangas.viewer, mangas.chapter_flags, mangas.cover_last_modified, mangas.date_added, mangas.update_strategy, mangas.calculate_interval, mangas.last_modified_at, mangas.favorite_modified_at, mangas.version, mangas.is_syncing, mangas.notes, mangas.memo
        |    FROM mangas
        |    WHERE source = ?
        |    AND url = ?
        |    LIMIT 1
        """.trimMargin(),
    mapper = mapper,
    parameters = 2,
    binders = {
        bindLong(index = 0, long = query.source)
        bindString(index = 1, string = query.url)
      },
  ).await()
}
