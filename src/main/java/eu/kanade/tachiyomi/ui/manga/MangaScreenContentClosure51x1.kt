package eu.kanade.tachiyomi.ui.manga

internal class MangaScreenContentClosure51x1 internal constructor(private val receiver: MangaViewModel) :
    () -> Unit {
    override fun invoke() {
        receiver.resetToDefaultSettings()
    }
}
