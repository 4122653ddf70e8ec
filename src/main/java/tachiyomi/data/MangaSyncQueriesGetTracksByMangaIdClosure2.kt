/*
 * Singleton function that maps the same fourteen values to a Manga_sync as the by-id mapper does,
 * one argument per constructor parameter.
 */
package tachiyomi.data

/**
 * The parameter order is what binds each value to its field, so reordering the list would swap
 * fields of the same type.
 */
internal object MangaSyncQueriesGetTracksByMangaIdClosure2 : (Long, Long, Long, Long, Long?, String, Double, Long, Long, Double, String, Long, Long, Boolean) -> Manga_sync {
    override fun invoke(
        _id: Long,
        manga_id: Long,
        sync_id: Long,
        remote_id: Long,
        library_id: Long?,
        title: String,
        last_chapter_read: Double,
        total_chapters: Long,
        status: Long,
        score: Double,
        remote_url: String,
        start_date: Long,
        finish_date: Long,
        private_: Boolean,
    ): tachiyomi.data.Manga_sync = Manga_sync(_id, manga_id, sync_id, remote_id, library_id, title, last_chapter_read, total_chapters, status, score, remote_url, start_date, finish_date, private_)
}
