/*
 * Pairs a manga and a chapter with a mutable download status.
 */
package eu.kanade.tachiyomi.data.download

import tachiyomi.domain.chapter.model.Chapter
import tachiyomi.domain.manga.model.Manga

/** One chapter in the download queue. */
class Download(
    val manga: Manga,
    val chapter: Chapter,
) {
    /**
     * Volatile, so a status written on one thread is visible to other threads.
     */
    @Volatile
    var status: State = State.QUEUE

    enum class State {
        NOT_DOWNLOADED,
        QUEUE,
        DOWNLOADING,
        DOWNLOADED,
        ERROR,
    }
}
