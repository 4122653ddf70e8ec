package com.velvivio.sqldelight.androidx.driver

import androidx.sqlite.SQLiteConnection

/**
 * Holds the one connection to the database that [nameProvider] names, opened on first use, and runs
 * each block on it in turn. [onOpen] prepares a newly opened connection; blocks that it runs on the
 * same thread get the connection already, and if it fails the connection is closed again.
 */
internal class AndroidxSqliteConnectionPool(
  private val createConnection: (String) -> SQLiteConnection,
  private val nameProvider: () -> String,
  private val onOpen: (SQLiteConnection) -> Unit,
) {
  private var connection: SQLiteConnection? = null

  @Synchronized
  fun <R> withConnection(block: (SQLiteConnection) -> R): R {
    val current = connection ?: createConnection(nameProvider()).also { opened ->
      connection = opened
      try {
        onOpen(opened)
      } catch (e: Throwable) {
        connection = null
        opened.close()
        throw e
      }
    }
    return block(current)
  }

  @Synchronized
  fun close() {
    connection?.close()
    connection = null
  }
}
