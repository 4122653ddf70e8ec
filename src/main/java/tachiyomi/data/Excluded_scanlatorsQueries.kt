/*
 * Reads and edits the excluded_scanlators table through a SqlDriver. The read query registers its
 * listeners on the table name. Each write calls notifyQueries with that same name once its
 * statement has been awaited, so observers of getExcludedScanlatorsByMangaId re-run after an
 * insert or a remove.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class Excluded_scanlatorsQueries(
    driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
    /**
     * Each row has one non-null column, the scanlator name.
     */
    fun getExcludedScanlatorsByMangaId(mangaId: Long): Query<String> = GetExcludedScanlatorsByMangaIdQuery(mangaId) { cursor ->
        cursor.getString(0)!!
    }

    suspend fun insert(mangaId: Long, scanlator: String): Long {
        val result = driver.execute(-1966968865, """
            |INSERT INTO excluded_scanlators(manga_id, scanlator)
            |VALUES (?, ?)
        """.trimMargin(), 2) {
            bindLong(0, mangaId)
            bindString(1, scanlator)
        }.await()
        // The notification comes after the await, so listeners re-query data that already holds
        // the new row.
        notifyQueries(-1966968865) { emit ->
            emit("excluded_scanlators")
        }
        return result
    }

    suspend fun remove(mangaId: Long, scanlators: Collection<String>): Long {
        // Builds one placeholder per scanlator for the IN list; for example, two scanlators give
        // two placeholders, bound at indexes 1 and 2 after mangaId at index 0.
        val scanlatorsIndexes = createArguments(count = scanlators.size)
        // No statement identifier is passed because the SQL text changes with the number of
        // scanlators, so the driver cannot cache it as one prepared statement.
        val result = driver.execute(
            null,
            """
        |DELETE FROM excluded_scanlators
        |WHERE manga_id = ?
        |AND scanlator IN $scanlatorsIndexes
        """.trimMargin(), scanlators.size + 1) {
            bindLong(0, mangaId)
            scanlators.forEachIndexed { index: Int, arg: String ->
                bindString(index + 1, arg)
            }
        }.await()
        notifyQueries(-1717787222) { emit ->
            emit("excluded_scanlators")
        }
        return result
    }

    private inner class GetExcludedScanlatorsByMangaIdQuery<out T : Any>(
        val mangaId: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("excluded_scanlators", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("excluded_scanlators", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            -731794096,
            """
            |SELECT scanlator
            |FROM excluded_scanlators
            |WHERE manga_id = ?
            """.trimMargin(),
            mapper,
            1,
        ) {
            bindLong(0, mangaId)
        }

        override fun toString(): String = "excluded_scanlators.sq:getExcludedScanlatorsByMangaId"
    }
}
