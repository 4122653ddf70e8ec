package tachiyomi.data.data

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import tachiyomi.data.CategoriesQueries
import tachiyomi.data.Chapters
import tachiyomi.data.ChaptersQueries
import tachiyomi.data.Database
import tachiyomi.data.Excluded_scanlatorsQueries
import tachiyomi.data.Extension_storeQueries
import tachiyomi.data.History
import tachiyomi.data.HistoryQueries
import tachiyomi.data.Manga_syncQueries
import tachiyomi.data.Mangas
import tachiyomi.data.MangasQueries
import tachiyomi.data.Mangas_categoriesQueries
import tachiyomi.data.SourcesQueries
import tachiyomi.view.HistoryViewQueries
import tachiyomi.view.LibraryViewQueries
import tachiyomi.view.UpdatesViewQueries

internal class DatabaseImpl(
  driver: SqlDriver,
  chaptersAdapter: Chapters.Adapter,
  historyAdapter: History.Adapter,
  mangasAdapter: Mangas.Adapter,
) : SuspendingTransacterImpl(driver), Database {
  override val categoriesQueries: CategoriesQueries = CategoriesQueries(driver)

  override val chaptersQueries: ChaptersQueries = ChaptersQueries(driver, chaptersAdapter)

  override val excluded_scanlatorsQueries: Excluded_scanlatorsQueries =
      Excluded_scanlatorsQueries(driver)

  override val extension_storeQueries: Extension_storeQueries = Extension_storeQueries(driver)

  override val historyQueries: HistoryQueries = HistoryQueries(driver, historyAdapter)

  override val historyViewQueries: HistoryViewQueries = HistoryViewQueries(driver, historyAdapter)

  override val manga_syncQueries: Manga_syncQueries = Manga_syncQueries(driver)

  override val mangasQueries: MangasQueries = MangasQueries(driver, mangasAdapter)

  override val mangas_categoriesQueries: Mangas_categoriesQueries = Mangas_categoriesQueries(driver)

  override val sourcesQueries: SourcesQueries = SourcesQueries(driver)

  override val libraryViewQueries: LibraryViewQueries = LibraryViewQueries(driver, mangasAdapter)

  override val updatesViewQueries: UpdatesViewQueries = UpdatesViewQueries(driver)

  object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
    override val version: Long
      get() = 15

    override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> =
        QueryResult.AsyncValue { createSchema(driver) }

    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      migrateSchema(driver, oldVersion, newVersion)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      var lastVersion: Long = oldVersion

      callbacks
          .filter { it.afterVersion in (oldVersion..<newVersion) }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
            migrateInternal(driver, lastVersion, callback.afterVersion + 1L).await()
            callback.block(driver)
            lastVersion = callback.afterVersion + 1L
          }

      if (lastVersion < newVersion) migrateInternal(driver, lastVersion, newVersion).await()
    }
  }
}
