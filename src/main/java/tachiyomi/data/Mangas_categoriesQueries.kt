/*
 * Runs transactions on the given driver and declares no queries of its own.
 */
package tachiyomi.data

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class Mangas_categoriesQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver)
