/*
 * Forwards the selected flag to MangaViewModel.toggleAllSelection as a one-argument function
 * value.
 */
package eu.kanade.tachiyomi.ui.manga

internal class ToggleAllSelectionCallback internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "selected") Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        receiver.toggleAllSelection(selected)
    }
}
