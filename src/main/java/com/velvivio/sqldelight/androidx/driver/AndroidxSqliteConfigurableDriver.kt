package com.velvivio.sqldelight.androidx.driver

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Handed to the driver's onConfigure callback when the connection opens, before the schema is created
 * or migrated.
 */
class AndroidxSqliteConfigurableDriver internal constructor(
  private val connection: SQLiteConnection,
) {
  /** Runs a statement that returns no rows, such as a PRAGMA, on the connection. */
  fun execSQL(sql: String) {
    connection.execSQL(sql)
  }
}
