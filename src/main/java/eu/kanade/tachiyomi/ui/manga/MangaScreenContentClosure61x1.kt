package eu.kanade.tachiyomi.ui.manga

internal class MangaScreenContentClosure61x1 internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "scanlators") Set<String>) -> Unit {
    override fun invoke(p1: Set<String>) {
        receiver.setExcludedScanlators(p1)
    }
}
