package eu.kanade.tachiyomi.ui.manga

import eu.kanade.tachiyomi.data.download.Download
import tachiyomi.domain.chapter.model.Chapter

/** The rows of the manga screen's chapter list. */
sealed interface ChapterList {
    data class Item(
        val chapter: Chapter,
        val downloadState: Download.State,
        val selected: Boolean = false,
    ) : ChapterList
}
