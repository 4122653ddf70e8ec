package eu.kanade.tachiyomi.ui.manga.track

internal class TrackChapterSelectorScreenContentClosure1x1(
    private val model: TrackChapterSelectorScreen.Model,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        model.setSelection(index)
    }
}
