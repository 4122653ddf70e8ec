package eu.kanade.tachiyomi.ui.manga

internal class MangaScreenContentClosure35x1 internal constructor(private val receiver: MangaViewModel) :
    (
    @ParameterName(name = "item") ChapterList.Item,
    @ParameterName(name = "selected") Boolean,
    @ParameterName(name = "userSelected") Boolean,
) -> Unit {
    override fun invoke(p1: ChapterList.Item, p2: Boolean, p3: Boolean) {
        receiver.toggleSelection(p1, p2, p3)
    }
}
