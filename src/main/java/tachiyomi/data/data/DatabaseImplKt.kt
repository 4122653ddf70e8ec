/*
 * Gives the Database class its schema and a constructor through extension members on its KClass,
 * both backed by DatabaseImpl.
 */
package tachiyomi.data.data

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import tachiyomi.data.Chapters
import tachiyomi.data.Database
import tachiyomi.data.History
import tachiyomi.data.Mangas
import kotlin.reflect.KClass

/**
 * The schema's create always throws, so only migrate is usable.
 */
public val KClass<Database>.schema: SqlSchema<QueryResult.AsyncValue<Unit>>
    get() = DatabaseImpl.Schema

/**
 * Each adapter is passed unchanged to DatabaseImpl's query objects.
 */
public fun KClass<Database>.newInstance(
  driver: SqlDriver,
  chaptersAdapter: Chapters.Adapter,
  historyAdapter: History.Adapter,
  mangasAdapter: Mangas.Adapter
): Database = DatabaseImpl(driver, chaptersAdapter, historyAdapter, mangasAdapter)
