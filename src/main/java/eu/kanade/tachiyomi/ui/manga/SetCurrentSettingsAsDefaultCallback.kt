/*
 * Forwards the applyToExisting flag unchanged to MangaViewModel.setCurrentSettingsAsDefault as a
 * one-argument function value.
 */
package eu.kanade.tachiyomi.ui.manga

internal class SetCurrentSettingsAsDefaultCallback internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "applyToExisting") Boolean) -> Unit {
    override fun invoke(applyToExisting: Boolean) {
        receiver.setCurrentSettingsAsDefault(applyToExisting)
    }
}
