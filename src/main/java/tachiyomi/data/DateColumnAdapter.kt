/*
 * Maps a Date to its epoch milliseconds in a Long column, and back.
 */
package tachiyomi.data

import app.cash.sqldelight.ColumnAdapter
import java.util.Date

object DateColumnAdapter : ColumnAdapter<Date, Long> {
    override fun decode(databaseValue: Long): Date = Date(databaseValue)
    override fun encode(value: Date): Long = value.time
}
