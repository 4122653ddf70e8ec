package eu.kanade.tachiyomi.ui.manga

internal class MangaScreenContentClosure50x1 internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "applyToExisting") Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        receiver.setCurrentSettingsAsDefault(p1)
    }
}
