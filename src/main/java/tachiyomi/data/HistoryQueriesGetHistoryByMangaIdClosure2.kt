/*
 * Singleton function that builds a History from an id, a manga id, a last-read Date and a read
 * time, passed in that order.
 */
package tachiyomi.data

import java.util.Date

internal object HistoryQueriesGetHistoryByMangaIdClosure2 : (Long, Long, Date, Long) -> History {
    override fun invoke(
        id: Long,
        manga_id: Long,
        last_read: Date,
        time_read: Long,
    ): History =
        History(id, manga_id, last_read, time_read)
}
