package eu.kanade.tachiyomi.ui.manga

internal class MangaScreenContentClosure49x1 internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "mode") Long) -> Unit {
    override fun invoke(p1: Long) {
        receiver.setDisplayMode(p1)
    }
}
