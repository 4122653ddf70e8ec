/*
 * Declares the database entry point, which holds one query object per table or view and runs
 * transactions through SuspendingTransacter. The companion builds an instance from a driver and
 * the column adapters for the chapters, history and mangas tables. It also exposes the schema that
 * a driver uses to create or migrate the file.
 */
package tachiyomi.data

import app.cash.sqldelight.SuspendingTransacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import tachiyomi.data.data.newInstance
import tachiyomi.data.data.schema
import tachiyomi.view.HistoryViewQueries
import tachiyomi.view.LibraryViewQueries
import tachiyomi.view.UpdatesViewQueries

interface Database : SuspendingTransacter {
    val categoriesQueries: CategoriesQueries
    val chaptersQueries: ChaptersQueries
    val excluded_scanlatorsQueries: Excluded_scanlatorsQueries
    val extension_storeQueries: Extension_storeQueries
    val historyQueries: HistoryQueries
    val historyViewQueries: HistoryViewQueries
    val libraryViewQueries: LibraryViewQueries
    val manga_syncQueries: Manga_syncQueries
    val mangasQueries: MangasQueries
    val mangas_categoriesQueries: Mangas_categoriesQueries
    val sourcesQueries: SourcesQueries
    val updatesViewQueries: UpdatesViewQueries

    companion object {
        /**
         * Lets callers write Database(driver, ...) like a constructor, and hands the driver and
         * the three adapters to newInstance in the same order.
         */
        operator fun invoke(
            driver: SqlDriver,
            chaptersAdapter: Chapters.Adapter,
            historyAdapter: History.Adapter,
            mangasAdapter: Mangas.Adapter,
        ): Database = Database::class.newInstance(
            driver,
            chaptersAdapter,
            historyAdapter,
            mangasAdapter,
        )

        /**
         * The schema's operations return QueryResult.AsyncValue, so their results must be awaited.
         */
        fun getSchema(): SqlSchema<QueryResult.AsyncValue<Unit>> = Database::class.schema
    }
}
