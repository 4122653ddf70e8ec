/*
 * Wraps MangaViewModel.runChapterDownloadActions as a two-argument function value that passes the
 * chapter items and the download action through unchanged.
 */
package eu.kanade.tachiyomi.ui.manga

import eu.kanade.presentation.manga.components.ChapterDownloadAction

internal class RunChapterDownloadActionsCallback internal constructor(private val receiver: MangaViewModel) :
    (
    @ParameterName(name = "items") List<ChapterList.Item>,
    @ParameterName(name = "action") ChapterDownloadAction,
) -> Unit {
    override fun invoke(items: List<ChapterList.Item>, action: ChapterDownloadAction) {
        receiver.runChapterDownloadActions(items, action)
    }
}
