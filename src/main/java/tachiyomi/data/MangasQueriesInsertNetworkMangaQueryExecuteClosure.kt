/*
 * Runs insertNetworkMangaTransaction inside transactionWithResult, then notifies listeners on the
 * mangas table.
 */
package tachiyomi.data

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

internal class MangasQueriesInsertNetworkMangaQueryExecuteClosure<T>(
  private val queries: MangasQueries,
  private val mapper: (SqlCursor) -> QueryResult<T>,
  private val query: MangasQueries.InsertNetworkMangaQuery<*>,
) : suspend () -> T {
  override suspend fun invoke(): T {
    val result: T = queries.transactionWithResult {
      insertNetworkMangaTransaction(queries, query, mapper)
    }
    // The notification comes after the transaction, so observers are signalled only once the block
    // has returned without throwing.
    queries.notifyMangasQueries(1_748_907_159) { emit ->
      emit("mangas")
    }
    return result
  }
}
