/*
 * Reads chapter update rows from the updatesView view through three SQLDelight queries: a plain
 * date cutoff with a limit, the same cutoff with read, started, bookmark, scanlator and category
 * filters, and a cutoff combined with a read flag. Each public query comes in two forms: a generic
 * one whose mapper gets the sixteen columns by position, and an overload that builds an
 * UpdatesView from them. Each private query class holds its bound values and registers listeners
 * on the tables its SQL reads, so observers are told when those tables change. It also binds
 * values in the exact order its SQL placeholders appear.
 */
package tachiyomi.view

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Statements run through the given driver; extending SuspendingTransacterImpl supplies transaction
 * support and the createArguments helper the filtered query uses to build IN lists.
 */
class UpdatesViewQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Returns rows whose dateUpload is strictly greater than after, at most limit of them. The
   * cursor lambda reads columns 0 to 15 in select order; non-null columns are forced with !!,
   * while scanlator, thumbnailUrl and excludedScanlator (4, 11, 15) stay nullable.
   */
  public fun <T : Any> getRecentUpdates(
    after: Long,
    limit: Long,
    mapper: (
      mangaId: Long,
      mangaTitle: String,
      chapterId: Long,
      chapterName: String,
      scanlator: String?,
      chapterUrl: String,
      read: Boolean,
      bookmark: Boolean,
      last_page_read: Long,
      source: Long,
      favorite: Boolean,
      thumbnailUrl: String?,
      coverLastModified: Long,
      dateUpload: Long,
      datefetch: Long,
      excludedScanlator: String?,
    ) -> T,
  ): Query<T> = GetRecentUpdatesQuery(after, limit) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getBoolean(10)!!,
      cursor.getString(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getString(15),
    )
  }

  /**
   * Overload that maps each row straight into UpdatesView, passing the sixteen values in the same
   * positional order the generic mapper receives them.
   */
  public fun getRecentUpdates(after: Long, limit: Long): Query<UpdatesView> = getRecentUpdates(after, limit) {
      mangaId, mangaTitle, chapterId, chapterName, scanlator, chapterUrl, read, bookmark, last_page_read, source, favorite,
      thumbnailUrl, coverLastModified, dateUpload, datefetch, excludedScanlator,
    ->
    UpdatesView(
      mangaId,
      mangaTitle,
      chapterId,
      chapterName,
      scanlator,
      chapterUrl,
      read,
      bookmark,
      last_page_read,
      source,
      favorite,
      thumbnailUrl,
      coverLastModified,
      dateUpload,
      datefetch,
      excludedScanlator,
    )
  }

  /**
   * Adds optional filters to the date cutoff. A null read, started or bookmarked disables that
   * filter, and a hideExcludedScanlators of 0 keeps rows that have an excluded scanlator. Setting
   * includedEmpty or excludedEmpty to true skips the matching category filter. The cursor mapping
   * matches getRecentUpdates column for column.
   */
  public fun <T : Any> getRecentUpdatesWithFilters(
    after: Long,
    read: Boolean?,
    started: Long?,
    bookmarked: Boolean?,
    hideExcludedScanlators: Long,
    includedEmpty: Boolean,
    includedCategories: Collection<Long>,
    excludedEmpty: Boolean,
    excludedCategories: Collection<Long>,
    limit: Long,
    mapper: (
      mangaId: Long,
      mangaTitle: String,
      chapterId: Long,
      chapterName: String,
      scanlator: String?,
      chapterUrl: String,
      read: Boolean,
      bookmark: Boolean,
      last_page_read: Long,
      source: Long,
      favorite: Boolean,
      thumbnailUrl: String?,
      coverLastModified: Long,
      dateUpload: Long,
      datefetch: Long,
      excludedScanlator: String?,
    ) -> T,
  ): Query<T> = GetRecentUpdatesWithFiltersQuery(after, read, started, bookmarked, hideExcludedScanlators,
      includedEmpty, includedCategories, excludedEmpty, excludedCategories, limit) { cursor ->
      mapper(
          cursor.getLong(0)!!,
          cursor.getString(1)!!,
          cursor.getLong(2)!!,
          cursor.getString(3)!!,
          cursor.getString(4),
          cursor.getString(5)!!,
          cursor.getBoolean(6)!!,
          cursor.getBoolean(7)!!,
          cursor.getLong(8)!!,
          cursor.getLong(9)!!,
          cursor.getBoolean(10)!!,
          cursor.getString(11),
          cursor.getLong(12)!!,
          cursor.getLong(13)!!,
          cursor.getLong(14)!!,
          cursor.getString(15),
      )
  }

  /**
   * Same filters as the generic version, building UpdatesView from each row; inside the lambda,
   * read is the row's column value, not the filter argument.
   */
  public fun getRecentUpdatesWithFilters(
    after: Long,
    read: Boolean?,
    started: Long?,
    bookmarked: Boolean?,
    hideExcludedScanlators: Long,
    includedEmpty: Boolean,
    includedCategories: Collection<Long>,
    excludedEmpty: Boolean,
    excludedCategories: Collection<Long>,
    limit: Long,
  ): Query<UpdatesView> = getRecentUpdatesWithFilters(after, read, started, bookmarked, hideExcludedScanlators,
    includedEmpty, includedCategories, excludedEmpty, excludedCategories, limit) { mangaId, mangaTitle, chapterId,
                                                                                   chapterName, scanlator, chapterUrl,
                                                                                   read, bookmark, last_page_read,
                                                                                   source, favorite, thumbnailUrl,
                                                                                   coverLastModified, dateUpload,
                                                                                   datefetch, excludedScanlator ->
    UpdatesView(
        mangaId,
        mangaTitle,
        chapterId,
        chapterName,
        scanlator,
        chapterUrl,
        read,
        bookmark,
        last_page_read,
        source,
        favorite,
        thumbnailUrl,
        coverLastModified,
        dateUpload,
        datefetch,
        excludedScanlator,
    )
  }

  /**
   * Returns rows whose read column equals read and whose dateUpload is above after, up to limit
   * rows; the column mapping matches getRecentUpdates.
   */
  public fun <T : Any> getUpdatesByReadStatus(
    read: Boolean,
    after: Long,
    limit: Long,
    mapper: (
      mangaId: Long,
      mangaTitle: String,
      chapterId: Long,
      chapterName: String,
      scanlator: String?,
      chapterUrl: String,
      read: Boolean,
      bookmark: Boolean,
      last_page_read: Long,
      source: Long,
      favorite: Boolean,
      thumbnailUrl: String?,
      coverLastModified: Long,
      dateUpload: Long,
      datefetch: Long,
      excludedScanlator: String?,
    ) -> T,
  ): Query<T> = GetUpdatesByReadStatusQuery(read, after, limit) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getBoolean(10)!!,
      cursor.getString(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getString(15),
    )
  }

  /**
   * UpdatesView overload of getUpdatesByReadStatus, passing read, after and limit through
   * unchanged.
   */
  public fun getUpdatesByReadStatus(read: Boolean, after: Long, limit: Long): Query<UpdatesView> = getUpdatesByReadStatus(read, after,
      limit) {
      mangaId, mangaTitle, chapterId, chapterName, scanlator, chapterUrl, read, bookmark, last_page_read, source, favorite,
      thumbnailUrl, coverLastModified, dateUpload, datefetch, excludedScanlator,
    ->
    UpdatesView(
      mangaId,
      mangaTitle,
      chapterId,
      chapterName,
      scanlator,
      chapterUrl,
      read,
      bookmark,
      last_page_read,
      source,
      favorite,
      thumbnailUrl,
      coverLastModified,
      dateUpload,
      datefetch,
      excludedScanlator,
    )
  }

  /**
   * Holds the cutoff and limit for getRecentUpdates; the base Query uses the row mapper to turn
   * each cursor position into T.
   */
  private inner class GetRecentUpdatesQuery<out T : Any>(
    public val after: Long,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Watches mangas, chapters and excluded_scanlators, so a write to any of them notifies
     * listeners and the query can be rerun.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("mangas", "chapters", "excluded_scanlators", listener = listener)
    }

    /**
     * Names the same three tables as addListener, so the listener is detached from every table it
     * was attached to.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("mangas", "chapters", "excluded_scanlators", listener = listener)
    }

    /**
     * A fixed identifier fits because this SQL text never changes, letting the driver reuse the
     * prepared statement between runs.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = 573471014,
      sql = """
      |SELECT updatesView.mangaId, updatesView.mangaTitle, updatesView.chapterId, updatesView.chapterName, updatesView.scanlator, updatesView.chapterUrl, updatesView.read, updatesView.bookmark, updatesView.last_page_read, updatesView.source, updatesView.favorite, updatesView.thumbnailUrl, updatesView.coverLastModified, updatesView.dateUpload, updatesView.datefetch, updatesView.excludedScanlator
      |FROM updatesView
      |WHERE dateUpload > ?
      |LIMIT ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 2
    ) {
      // Index 0 is the dateUpload placeholder and index 1 the LIMIT placeholder, matching their
      // order in the SQL.
      bindLong(0, after)
      bindLong(1, limit)
    }

    override fun toString(): String = "updatesView.sq:getRecentUpdates"
  }

  /**
   * Carries every filter value for getRecentUpdatesWithFilters; the two collections also decide
   * how many placeholders the SQL text gets, so the text can differ between calls.
   */
  private inner class GetRecentUpdatesWithFiltersQuery<out T : Any>(
    public val after: Long,
    public val read: Boolean?,
    public val started: Long?,
    public val bookmarked: Boolean?,
    public val hideExcludedScanlators: Long,
    public val includedEmpty: Boolean,
    public val includedCategories: Collection<Long>,
    public val excludedEmpty: Boolean,
    public val excludedCategories: Collection<Long>,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Adds mangas_categories to the watched tables because the category filters read it directly.
     */
    override fun addListener(listener: Listener) {
      driver.addListener(
        "mangas", "chapters", "excluded_scanlators", "mangas_categories",
        listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener(
        "mangas", "chapters", "excluded_scanlators", "mangas_categories",
        listener = listener)
    }

    /**
     * Builds the SQL on each call, so identifier is null and no cached statement is shared. For
     * started = 1 the second branch reads "1 = 1 AND last_page_read > 0 AND read = 0", matching
     * chapters with progress but not finished. For started = 0 the third branch matches untouched
     * unread chapters, and with started null "? IS NULL" passes every row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments yields a parenthesized list of count placeholders. COALESCE maps a null
      // category_id to 0, and listing 0 also matches mangas with no mangas_categories row. For
      // example, included [0, 5] with includedEmpty false keeps mangas in category 5 and mangas
      // with no category row.
      val includedCategoriesIndexes = this@UpdatesViewQueries.createArguments(count = includedCategories.size)
      // With excluded [3], a manga in category 3 is dropped. Adding 0 also drops mangas that have
      // no category rows, through the "0 NOT IN" test.
      val excludedCategoriesIndexes = this@UpdatesViewQueries.createArguments(count = excludedCategories.size)
      // parameters must equal the placeholder count: 12 fixed ones plus each category list counted
      // twice. For example, two included and one excluded category give 12 + 2 + 2 + 1 + 1 = 18.
      return driver.executeQuery(
      identifier = null,
      sql = """
            |SELECT updatesView.mangaId, updatesView.mangaTitle, updatesView.chapterId, updatesView.chapterName, updatesView.scanlator, updatesView.chapterUrl, updatesView.read, updatesView.bookmark, updatesView.last_page_read, updatesView.source, updatesView.favorite, updatesView.thumbnailUrl, updatesView.coverLastModified, updatesView.dateUpload, updatesView.datefetch, updatesView.excludedScanlator
            |FROM updatesView
            |WHERE dateUpload > ?
            |AND (? IS NULL OR read ${if (read == null) "IS" else "="} ?)
            |-- Started means some progress but not finished, Read means finished chapter, thus:
            |AND (
            |    ? IS NULL
            |    OR (? ${if (started == null) "IS" else "="} 1 AND last_page_read > 0 AND read = 0)
            |    OR (? ${if (started == null) "IS" else "="} 0 AND last_page_read = 0 AND read = 0)
            |)
            |AND (? IS NULL OR bookmark ${if (bookmarked != null) "=" else "IS"} ?)
            |AND (
            |    (excludedScanlator IS NULL OR ? = 0)
            |)
            |AND (
            |    -- includedEmpty being true expresses "don't care" state and bypasses the membership filter
            |    ?
            |    OR EXISTS (
            |        SELECT 1 FROM mangas_categories
            |        WHERE mangas_categories.manga_id = mangaId
            |        AND COALESCE(mangas_categories.category_id, 0) IN $includedCategoriesIndexes
            |    )
            |    OR (0 IN $includedCategoriesIndexes AND NOT EXISTS (
            |        SELECT 1 FROM mangas_categories mc WHERE mc.manga_id = mangaId)
            |    )
            |)
            |AND (
            |    -- excludedEmpty being true expresses "don't care" state and bypasses the membership filter
            |    ?
            |    OR (
            |        NOT EXISTS (
            |            SELECT 1 FROM mangas_categories
            |            WHERE mangas_categories.manga_id = mangaId
            |            AND COALESCE(mangas_categories.category_id, 0) IN $excludedCategoriesIndexes
            |        )
            |        AND (
            |            0 NOT IN $excludedCategoriesIndexes
            |            OR EXISTS (SELECT 1 FROM mangas_categories WHERE mangas_categories.manga_id = mangaId)
            |        )
            |    )
            |)
            |LIMIT ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 12 + includedCategories.size + includedCategories.size + excludedCategories.size + excludedCategories.size
    ) {
        // argIndex advances once per bind, so the binds below must follow the placeholders' order
        // in the SQL text exactly; any mismatch shifts every later value.
        var argIndex = 0
        bindLong(argIndex++, after)
        // read fills both the "? IS NULL" guard and the comparison; a null read makes the guard
        // true, so the clause passes every row.
        bindBoolean(argIndex++, read)
        bindBoolean(argIndex++, read)
        // started fills three placeholders: the null guard and the 1 and 0 tests of the two
        // branches.
        bindLong(argIndex++, started)
        bindLong(argIndex++, started)
        bindLong(argIndex++, started)
        bindBoolean(argIndex++, bookmarked)
        bindBoolean(argIndex++, bookmarked)
        // A value of 0 makes "excludedScanlator IS NULL OR ? = 0" true for every row; any other
        // value keeps only rows whose excludedScanlator is null.
        bindLong(argIndex++, hideExcludedScanlators)
        // includedEmpty is bound as the first operand of the OR, so true accepts every manga
        // whatever the category subqueries return.
        bindBoolean(argIndex++, includedEmpty)
        // The first pass fills the IN list of the EXISTS subquery, and the second fills the "0 IN"
        // test for mangas without category rows.
        includedCategories.forEach { bindLong(argIndex++, it) }
        includedCategories.forEach { bindLong(argIndex++, it) }
        // As with includedEmpty, true passes every row; the two excluded passes then fill the NOT
        // EXISTS list and the "0 NOT IN" test.
        bindBoolean(argIndex++, excludedEmpty)
        excludedCategories.forEach { bindLong(argIndex++, it) }
        excludedCategories.forEach { bindLong(argIndex++, it) }
        // LIMIT is the last placeholder; after this bind, argIndex equals the parameters count
        // passed above.
        bindLong(argIndex++, limit)
      }
    }

    override fun toString(): String = "updatesView.sq:getRecentUpdatesWithFilters"
  }

  /**
   * Holds the read flag, cutoff and limit for getUpdatesByReadStatus.
   */
  private inner class GetUpdatesByReadStatusQuery<out T : Any>(
    public val read: Boolean,
    public val after: Long,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Watches the same three tables as GetRecentUpdatesQuery; changes to mangas_categories do not
     * notify this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("mangas", "chapters", "excluded_scanlators", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("mangas", "chapters", "excluded_scanlators", listener = listener)
    }

    /**
     * Fixed SQL again allows a constant identifier; read is compared with "=" only, since it is
     * non-null here.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = 465213632,
      sql = """
      |SELECT updatesView.mangaId, updatesView.mangaTitle, updatesView.chapterId, updatesView.chapterName, updatesView.scanlator, updatesView.chapterUrl, updatesView.read, updatesView.bookmark, updatesView.last_page_read, updatesView.source, updatesView.favorite, updatesView.thumbnailUrl, updatesView.coverLastModified, updatesView.dateUpload, updatesView.datefetch, updatesView.excludedScanlator
      |FROM updatesView
      |WHERE read = ?
      |AND dateUpload > ?
      |LIMIT ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 3
    ) {
      // Binding order follows the SQL: read first, then the dateUpload cutoff, then LIMIT.
      bindBoolean(0, read)
      bindLong(1, after)
      bindLong(2, limit)
    }

    override fun toString(): String = "updatesView.sq:getUpdatesByReadStatus"
  }
}
