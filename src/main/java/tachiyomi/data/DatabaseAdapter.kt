package tachiyomi.data

import androidx.sqlite.driver.AndroidSQLiteDriver
import app.cash.sqldelight.ColumnAdapter
import com.velvivio.sqldelight.androidx.driver.AndroidxSqliteDatabaseType
import com.velvivio.sqldelight.androidx.driver.AndroidxSqliteDriver
import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * A list element that itself contains this separator could not be told apart from two elements.
 */
private const val LIST_OF_STRINGS_SEPARATOR = ", "

/**
 * Stores a list of strings as one text joined by [LIST_OF_STRINGS_SEPARATOR]; an empty text is an
 * empty list.
 */
object StringListColumnAdapter : ColumnAdapter<List<String>, String> {
    override fun decode(databaseValue: String): List<String> =
        if (databaseValue.isEmpty()) emptyList() else databaseValue.split(LIST_OF_STRINGS_SEPARATOR)

    override fun encode(value: List<String>): String = value.joinToString(separator = LIST_OF_STRINGS_SEPARATOR)
}

/**
 * Stores an update strategy as its ordinal.
 */
object UpdateStrategyColumnAdapter : ColumnAdapter<UpdateStrategy, Long> {
    override fun decode(databaseValue: Long): UpdateStrategy = UpdateStrategy.entries[databaseValue.toInt()]

    override fun encode(value: UpdateStrategy): Long = value.ordinal.toLong()
}

/**
 * Stores a memo object as the UTF-8 bytes of its JSON text, so the column default '{}' is an empty
 * object.
 */
object MemoColumnAdapter : ColumnAdapter<JsonObject, ByteArray> {
    override fun decode(databaseValue: ByteArray): JsonObject =
        Json.parseToJsonElement(databaseValue.decodeToString()).jsonObject

    override fun encode(value: JsonObject): ByteArray = value.toString().encodeToByteArray()
}

/**
 * Opens the imported database file at [databaseFilePath] through [AndroidxSqliteDriver] (migrating
 * it to the current schema version on first use) with the column adapters of its tables.
 */
fun openDatabase(databaseFilePath: String): Database = Database(
    driver = AndroidxSqliteDriver(
        driver = AndroidSQLiteDriver(),
        databaseType = AndroidxSqliteDatabaseType.File(databaseFilePath),
        schema = Database.getSchema(),
    ),
    chaptersAdapter = Chapters.Adapter(memoAdapter = MemoColumnAdapter),
    historyAdapter = History.Adapter(last_readAdapter = DateColumnAdapter),
    mangasAdapter = Mangas.Adapter(
        genreAdapter = StringListColumnAdapter,
        update_strategyAdapter = UpdateStrategyColumnAdapter,
        memoAdapter = MemoColumnAdapter,
    ),
)
