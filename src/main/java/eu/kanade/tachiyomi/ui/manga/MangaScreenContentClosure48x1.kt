package eu.kanade.tachiyomi.ui.manga

internal class MangaScreenContentClosure48x1 internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "sort") Long) -> Unit {
    override fun invoke(p1: Long) {
        receiver.setSorting(p1)
    }
}
