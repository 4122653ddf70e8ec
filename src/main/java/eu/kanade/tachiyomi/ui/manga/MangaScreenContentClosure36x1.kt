package eu.kanade.tachiyomi.ui.manga

internal class MangaScreenContentClosure36x1 internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "selected") Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        receiver.toggleAllSelection(p1)
    }
}
