package eu.kanade.tachiyomi.ui.manga

import eu.kanade.presentation.manga.components.ChapterDownloadAction

internal class MangaScreenContentClosure5x1 internal constructor(private val receiver: MangaViewModel) :
    (
    @ParameterName(name = "items") List<ChapterList.Item>,
    @ParameterName(name = "action") ChapterDownloadAction,
) -> Unit {
    override fun invoke(p1: List<ChapterList.Item>, p2: ChapterDownloadAction) {
        receiver.runChapterDownloadActions(p1, p2)
    }
}
