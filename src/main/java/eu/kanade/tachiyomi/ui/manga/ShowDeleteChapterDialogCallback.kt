/*
 * Forwards the chapters to MangaViewModel.showDeleteChapterDialog, which only sets the dialog in
 * state, as a function value.
 */
package eu.kanade.tachiyomi.ui.manga

import tachiyomi.domain.chapter.model.Chapter

internal class ShowDeleteChapterDialogCallback internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "chapters") List<Chapter>) -> Unit {
    override fun invoke(chapters: List<Chapter>) {
        receiver.showDeleteChapterDialog(chapters)
    }
}
