package eu.kanade.tachiyomi.ui.manga

import tachiyomi.domain.library.service.LibraryPreferences

internal class MangaScreenContentClosure34x1 internal constructor(private val receiver: MangaViewModel) :
    (
    @ParameterName(name = "item") ChapterList.Item,
    @ParameterName(name = "action") LibraryPreferences.ChapterSwipeAction,
) -> Unit {
    override fun invoke(p1: ChapterList.Item, p2: LibraryPreferences.ChapterSwipeAction) {
        receiver.chapterSwipe(p1, p2)
    }
}
