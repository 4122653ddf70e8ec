/*
 * Passes each call on to MangaViewModel.resetToDefaultSettings as a function value.
 */
package eu.kanade.tachiyomi.ui.manga

internal class ResetToDefaultSettingsCallback internal constructor(private val receiver: MangaViewModel) :
    () -> Unit {
    override fun invoke() {
        receiver.resetToDefaultSettings()
    }
}
