/*
 * Wraps MangaViewModel.chapterSwipe as a two-argument function value that passes each item and
 * swipe action through unchanged.
 */
package eu.kanade.tachiyomi.ui.manga

import tachiyomi.domain.library.service.LibraryPreferences

internal class ChapterSwipeCallback internal constructor(private val receiver: MangaViewModel) :
    (
    @ParameterName(name = "item") ChapterList.Item,
    @ParameterName(name = "action") LibraryPreferences.ChapterSwipeAction,
) -> Unit {
    override fun invoke(item: ChapterList.Item, action: LibraryPreferences.ChapterSwipeAction) {
        receiver.chapterSwipe(item, action)
    }
}
