package eu.kanade.tachiyomi.ui.manga

import tachiyomi.domain.chapter.model.Chapter

internal class MangaScreenContentClosure33x1 internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "chapters") List<Chapter>) -> Unit {
    override fun invoke(p1: List<Chapter>) {
        receiver.showDeleteChapterDialog(p1)
    }
}
