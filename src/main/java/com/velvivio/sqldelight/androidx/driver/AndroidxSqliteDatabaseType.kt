package com.velvivio.sqldelight.androidx.driver

/**
 * Where the database that [AndroidxSqliteDriver] opens lives.
 */
sealed class AndroidxSqliteDatabaseType {
  /** The database file at [databaseFilePath]; the path also names the connection pool. */
  data class File(val databaseFilePath: String) : AndroidxSqliteDatabaseType()
}
