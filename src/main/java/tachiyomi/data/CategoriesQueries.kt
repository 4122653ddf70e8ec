/*
 * Wraps SQL access to the categories table behind an SqlDriver. Read methods build lazy Query
 * objects that run SQL and hand each cursor row to a caller-supplied mapper. Suspending write
 * methods run a statement, await it, then notify listeners of the tables it touched. Reads listen
 * on the same table names the writes emit, so an observed Query re-runs after any write here. Each
 * overload without a mapper delegates to the generic one and builds a row object from the four
 * columns in order.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class CategoriesQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Columns are read by position 0 to 3 in SELECT order, and each !! throws if that column comes
   * back null. No SQL runs until the returned Query is executed or observed.
   */
  public fun <T : Any> getCategory(id: Long, mapper: (
    _id: Long,
    name: String,
    sort: Long,
    flags: Long,
  ) -> T): Query<T> = GetCategoryQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!
    )
  }

  public fun getCategory(id: Long): Query<Categories> = getCategory(id) { _id, name, sort, flags ->
    Categories(
      _id,
      name,
      sort,
      flags
    )
  }

  /**
   * Has no nested Query class because there is nothing to bind. The table list and SQL are passed
   * straight to Query. Rows come sorted by sort, which is exposed as `order`; the backticks are
   * needed because ORDER is an SQL keyword.
   */
  public fun <T : Any> getCategories(mapper: (
    id: Long,
    name: String,
    order: Long,
    flags: Long,
  ) -> T): Query<T> = Query(120891965, arrayOf("categories"), driver, "categories.sq",
      "getCategories", """
  |SELECT
  |_id AS id,
  |name,
  |sort AS `order`,
  |flags
  |FROM categories
  |ORDER BY sort
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!
    )
  }

  public fun getCategories(): Query<GetCategories> = getCategories { id, name, order, flags ->
    GetCategories(
      id,
      name,
      order,
      flags
    )
  }

  public fun <T : Any> getCategoriesByMangaId(mangaId: Long, mapper: (
    id: Long,
    name: String,
    order: Long,
    flags: Long,
  ) -> T): Query<T> = GetCategoriesByMangaIdQuery(mangaId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!
    )
  }

  public fun getCategoriesByMangaId(mangaId: Long): Query<GetCategoriesByMangaId> =
      getCategoriesByMangaId(mangaId) { id, name, order, flags ->
    GetCategoriesByMangaId(
      id,
      name,
      order,
      flags
    )
  }

  public suspend fun insert(
    name: String,
    order: Long,
    flags: Long,
  ): Long {
    // Placeholders are bound by zero-based index in VALUES order, so the order argument lands in
    // the sort column.
    val result = driver.execute(65839342, """
        |INSERT INTO categories(name, sort, flags)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(0, name)
          bindLong(1, order)
          bindLong(2, flags)
        }.await()
    // Notifying only after await means listeners re-query once the row is written. Only categories
    // listeners are told.
    notifyQueries(65839342) { emit ->
      emit("categories")
    }
    return result
  }

  public suspend fun delete(categoryId: Long): Long {
    val result = driver.execute(-85826592, """
        |DELETE FROM categories
        |WHERE _id = ?
        """.trimMargin(), 1) {
          bindLong(0, categoryId)
        }.await()
    // Both tables are emitted so that queries listening on mangas_categories, such as the by-manga
    // lookup, also refresh after a delete.
    notifyQueries(-85826592) { emit ->
      emit("categories")
      emit("mangas_categories")
    }
    return result
  }

  public suspend fun updateName(
    name: String,
    categoryId: Long,
  ): Long {
    val result = driver.execute(-1096722775, """
        |UPDATE categories
        |SET name = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindString(0, name)
          bindLong(1, categoryId)
        }.await()
    notifyQueries(-1096722775) { emit ->
      emit("categories")
    }
    return result
  }

  public suspend fun updateOrder(order: Long, categoryId: Long): Long {
    val result = driver.execute(362753776, """
        |UPDATE categories
        |SET sort = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          // Index 0 fills SET and index 1 fills WHERE, matching the parameter order.
          bindLong(0, order)
          bindLong(1, categoryId)
        }.await()
    notifyQueries(362753776) { emit ->
      emit("categories")
    }
    return result
  }

  public suspend fun updateFlags(flags: Long, categoryId: Long): Long {
    val result = driver.execute(354260521, """
        |UPDATE categories
        |SET flags = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindLong(0, flags)
          bindLong(1, categoryId)
        }.await()
    notifyQueries(354260521) { emit ->
      emit("categories")
    }
    return result
  }

  /**
   * The statement has no WHERE clause, so it touches every row. coalesce keeps each row's existing
   * flags when the argument is null. For example, null leaves all flags as they were, while 5 sets
   * every row's flags to 5.
   */
  public suspend fun updateAllFlags(flags: Long?): Long {
    val result = driver.execute(1200750212, """
        |UPDATE categories SET
        |flags = coalesce(?, flags)
        """.trimMargin(), 1) {
          bindLong(0, flags)
        }.await()
    notifyQueries(1200750212) { emit ->
      emit("categories")
    }
    return result
  }

  /**
   * Keeps id so each execution, including re-runs triggered by notifications, binds the same
   * value. It listens only on categories.
   */
  private inner class GetCategoryQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("categories", listener = listener)
    }

    /**
     * The query returns at most one row. It returns none if no _id matches, which makes a
     * mapper-based one-row read find nothing.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1215515297, """
    |SELECT categories._id, categories.name, categories.sort, categories.flags
    |FROM categories
    |WHERE _id = ?
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "categories.sq:getCategory"
  }

  private inner class GetCategoriesByMangaIdQuery<out T : Any>(
    public val mangaId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Listens on both joined tables, because a change to either can alter the result.
      driver.addListener("categories", "mangas_categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("categories", "mangas_categories", listener = listener)
    }

    /**
     * The join yields one row per link. For example, if manga 7 is linked to categories 1 and 3,
     * binding 7 returns two rows. A manga with no links returns none.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1241405989, """
    |SELECT
    |C._id AS id,
    |C.name,
    |C.sort AS `order`,
    |C.flags
    |FROM categories C
    |JOIN mangas_categories MC
    |ON C._id = MC.category_id
    |WHERE MC.manga_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, mangaId)
    }

    override fun toString(): String = "categories.sq:getCategoriesByMangaId"
  }
}
