package com.velvivio.sqldelight.androidx.driver

// Supplies the database file path as the connection pool's name.
internal class DatabaseFilePoolName(
  private val file: AndroidxSqliteDatabaseType.File,
) : () -> String {
  override fun invoke(): String = file.databaseFilePath
}
