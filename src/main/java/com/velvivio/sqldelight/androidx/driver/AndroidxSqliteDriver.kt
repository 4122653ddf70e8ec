/*
 * Adapts SQLDelight's driver interface to an androidx.sqlite connection held by a
 * single-connection pool. Every query, statement and transaction boundary goes through
 * connectionPool.withConnection. The first call therefore opens the connection and runs
 * prepareConnection, which configures the database, creates or migrates the schema by
 * user_version, then calls onOpen. Nested transactions form a chain of Transaction objects, and
 * only the outermost one issues BEGIN and END or ROLLBACK.
 */
package com.velvivio.sqldelight.androidx.driver

import androidx.sqlite.SQLITE_DATA_TEXT
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.driver.AndroidSQLiteDriver
import androidx.sqlite.execSQL
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema
import kotlinx.coroutines.runBlocking

/**
 * An [SqlDriver] over an androidx.sqlite connection. The connection opens on the first statement:
 * onConfigure runs, then a database at user_version 0 is created by [schema] (then onCreate), one
 * at any lower version is migrated to [schema]'s version (then onUpdate with the old and new versions), and
 * onOpen runs. Statements run one at a time on the single connection.
 */
class AndroidxSqliteDriver(
  createConnection: (String) -> SQLiteConnection,
  databaseType: AndroidxSqliteDatabaseType,
  private val schema: SqlSchema<QueryResult.AsyncValue<Unit>>,
  private val onConfigure: suspend AndroidxSqliteConfigurableDriver.() -> Unit = DefaultOnConfigure(),
  private val onCreate: suspend SqlDriver.() -> Unit = DefaultOnCreate(),
  private val onUpdate: suspend SqlDriver.(Long, Long) -> Unit = DefaultOnUpdate(),
  private val onOpen: suspend SqlDriver.() -> Unit = DefaultOnOpen(),
) : SqlDriver {
  /**
   * Uses the given driver's open as the connection factory; the pool passes it the database file
   * path.
   */
  constructor(
    driver: SQLiteDriver,
    databaseType: AndroidxSqliteDatabaseType,
    schema: SqlSchema<QueryResult.AsyncValue<Unit>>,
    onConfigure: suspend AndroidxSqliteConfigurableDriver.() -> Unit = SQLiteDriverDefaultOnConfigure(),
    onCreate: suspend SqlDriver.() -> Unit = SQLiteDriverDefaultOnCreate(),
    onUpdate: suspend SqlDriver.(Long, Long) -> Unit = SQLiteDriverDefaultOnUpdate(),
    onOpen: suspend SqlDriver.() -> Unit = SQLiteDriverDefaultOnOpen(),
  ) : this(driver::open, databaseType, schema, onConfigure, onCreate, onUpdate, onOpen)

  /** Opens the database through the Android framework's SQLite. */
  constructor(
    databaseType: AndroidxSqliteDatabaseType,
    schema: SqlSchema<QueryResult.AsyncValue<Unit>>,
    onConfigure: suspend AndroidxSqliteConfigurableDriver.() -> Unit = FrameworkDefaultOnConfigure(),
    onCreate: suspend SqlDriver.() -> Unit = FrameworkDefaultOnCreate(),
    onUpdate: suspend SqlDriver.(Long, Long) -> Unit = FrameworkDefaultOnUpdate(),
    onOpen: suspend SqlDriver.() -> Unit = FrameworkDefaultOnOpen(),
  ) : this(AndroidSQLiteDriver(), databaseType, schema, onConfigure, onCreate, onUpdate, onOpen)

  /**
   * Named by the database file path; prepareConnection runs on each newly opened connection before
   * the statement that opened it.
   */
  private val connectionPool = AndroidxSqliteConnectionPool(
    createConnection = createConnection,
    nameProvider = when (databaseType) {
      is AndroidxSqliteDatabaseType.File -> DatabaseFilePoolName(databaseType)
    },
    onOpen = ::prepareConnection,
  )

  /**
   * Maps query keys to their listeners in insertion order; every access synchronizes on the map
   * itself.
   */
  private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()

  /**
   * Innermost open transaction, or null when none is open.
   */
  private var transaction: Transaction? = null

  /**
   * Blocks the calling thread while the suspend callbacks run. Statements issued here, including
   * the schema's own, reach the pool on the same thread and get this connection. If anything
   * throws, the pool closes the connection, so the next statement starts over.
   */
  private fun prepareConnection(connection: SQLiteConnection) = runBlocking {
    onConfigure(AndroidxSqliteConfigurableDriver())
    // A new database file reads 0, SQLite's default user_version.
    val version = connection.prepare("PRAGMA user_version").useStatement { it.step(); it.getLong(0) }
    // With schema.version 3: at 0 the schema is created, user_version is set to 3 and onCreate is
    // called; at 2 it migrates from 2 to 3 and onUpdate gets (2, 3); at 3 or above only onOpen
    // runs.
    if (version == 0L) {
      inTransaction(connection) { schema.create(this@AndroidxSqliteDriver).await() }
      connection.execSQL("PRAGMA user_version = ${schema.version}")
      onCreate()
    } else if (version < schema.version) {
      inTransaction(connection) { schema.migrate(this@AndroidxSqliteDriver, version, schema.version).await() }
      connection.execSQL("PRAGMA user_version = ${schema.version}")
      onUpdate(version, schema.version)
    }
    onOpen()
  }

  /**
   * IMMEDIATE takes the write lock at BEGIN. If the block throws, the transaction is rolled back
   * and the exception rethrown; otherwise END commits it.
   */
  private suspend fun inTransaction(connection: SQLiteConnection, block: suspend () -> Unit) {
    connection.execSQL("BEGIN IMMEDIATE TRANSACTION")
    try {
      block()
    } catch (e: Throwable) {
      connection.execSQL("ROLLBACK TRANSACTION")
      throw e
    }
    connection.execSQL("END TRANSACTION")
  }

  override fun <R> executeQuery(
    identifier: Int?,
    sql: String,
    mapper: (SqlCursor) -> QueryResult<R>,
    parameters: Int,
    binders: (SqlPreparedStatement.() -> Unit)?,
  ): QueryResult<R> = connectionPool.withConnection { connection ->
    // The framework's SQLite reads rows only from statements that start with SELECT, PRAGMA or WITH,
    // so a write that returns rows (INSERT ... RETURNING) gets a WITH clause in front.
    val rowSql = if (sql.trimStart().take(3).uppercase() in ROW_STATEMENT_PREFIXES) sql else "WITH unused AS (SELECT 1) $sql"
    // Example: "  select 1" gives SEL and runs as it is, while "INSERT ... RETURNING id" gives INS
    // and gets the prefix. The statement closes when mapper returns, so mapper must read all its
    // rows.
    connection.prepare(rowSql).useStatement { statement ->
      binders?.invoke(AndroidxSqlitePreparedStatement(statement))
      mapper(AndroidxSqliteCursor(statement))
    }
  }

  override fun execute(
    identifier: Int?,
    sql: String,
    parameters: Int,
    binders: (SqlPreparedStatement.() -> Unit)?,
  ): QueryResult<Long> = connectionPool.withConnection { connection ->
    connection.prepare(sql).useStatement { statement ->
      binders?.invoke(AndroidxSqlitePreparedStatement(statement))
      // A single step runs the statement; any row it returns is ignored.
      statement.step()
    }
    // Counts the rows changed by the most recently completed INSERT, UPDATE or DELETE on this
    // connection.
    QueryResult.Value(connection.prepare("SELECT changes()").useStatement { it.step(); it.getLong(0) })
  }

  override fun newTransaction(): QueryResult<Transacter.Transaction> {
    val enclosing = transaction
    // Only the outermost transaction issues BEGIN; a nested one just links to the current one.
    if (enclosing == null) connectionPool.withConnection { it.execSQL("BEGIN IMMEDIATE TRANSACTION") }
    return QueryResult.Value(Transaction(enclosing).also { transaction = it })
  }

  override fun currentTransaction(): Transacter.Transaction? = transaction

  override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) {
      // A key's set is created with its first listener, and the set keeps a listener from being
      // added twice under one key.
      queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) }
    }
  }

  override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) {
      queryKeys.forEach { listeners[it]?.remove(listener) }
    }
  }

  override fun notifyListeners(vararg queryKeys: String) {
    // Collected into one set under the lock, so a listener on several keys is notified once, and
    // the callbacks run after the lock is released.
    val toNotify = synchronized(listeners) {
      queryKeys.flatMapTo(linkedSetOf()) { listeners[it].orEmpty() }
    }
    toNotify.forEach { it.queryResultsChanged() }
  }

  override fun close() {
    connectionPool.close()
  }

  private inner class Transaction(
    override val enclosingTransaction: Transaction?,
  ) : Transacter.Transaction() {
    // Only the outermost transaction commits or rolls back; a failed inner one fails it too.
    override fun endTransaction(successful: Boolean): QueryResult<Unit> {
      if (enclosingTransaction == null) {
        connectionPool.withConnection {
          it.execSQL(if (successful) "END TRANSACTION" else "ROLLBACK TRANSACTION")
        }
      }
      // Makes the enclosing transaction current again, or none after the outermost ends, so the
      // next newTransaction begins afresh.
      transaction = enclosingTransaction
      return QueryResult.Unit
    }
  }
}

private val ROW_STATEMENT_PREFIXES = setOf("SEL", "PRA", "WIT")

/**
 * Closes the statement even when block throws, and returns block's result.
 */
private inline fun <R> SQLiteStatement.useStatement(block: (SQLiteStatement) -> R): R =
  try {
    block(this)
  } finally {
    close()
  }

private class AndroidxSqliteCursor(private val statement: SQLiteStatement) : SqlCursor {
  override fun next(): QueryResult<Boolean> = QueryResult.Value(statement.step())

  override fun getString(index: Int): String? = if (statement.isNull(index)) null else statement.getText(index)

  override fun getLong(index: Int): Long? = if (statement.isNull(index)) null else statement.getLong(index)

  // A text value (such as a BLOB column's text default) reads as its UTF-8 bytes, as SQLite gives them.
  override fun getBytes(index: Int): ByteArray? = when {
    statement.isNull(index) -> null
    statement.getColumnType(index) == SQLITE_DATA_TEXT -> statement.getText(index).encodeToByteArray()
    else -> statement.getBlob(index)
  }

  override fun getDouble(index: Int): Double? = if (statement.isNull(index)) null else statement.getDouble(index)

  /**
   * Only 1 reads as true; 0, 2 or any other integer reads as false.
   */
  override fun getBoolean(index: Int): Boolean? = if (statement.isNull(index)) null else statement.getLong(index) == 1L
}

// SQLDelight counts parameters from 0, SQLite from 1.
private class AndroidxSqlitePreparedStatement(private val statement: SQLiteStatement) : SqlPreparedStatement {
  override fun bindBytes(index: Int, bytes: ByteArray?) {
    if (bytes == null) statement.bindNull(index + 1) else statement.bindBlob(index + 1, bytes)
  }

  override fun bindLong(index: Int, long: Long?) {
    if (long == null) statement.bindNull(index + 1) else statement.bindLong(index + 1, long)
  }

  override fun bindDouble(index: Int, double: Double?) {
    if (double == null) statement.bindNull(index + 1) else statement.bindDouble(index + 1, double)
  }

  override fun bindString(index: Int, string: String?) {
    if (string == null) statement.bindNull(index + 1) else statement.bindText(index + 1, string)
  }

  override fun bindBoolean(index: Int, boolean: Boolean?) {
    if (boolean == null) statement.bindNull(index + 1) else statement.bindLong(index + 1, if (boolean) 1L else 0L)
  }
}
