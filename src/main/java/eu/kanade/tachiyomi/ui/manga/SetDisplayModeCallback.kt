/*
 * Forwards each display mode to MangaViewModel.setDisplayMode as a function value.
 */
package eu.kanade.tachiyomi.ui.manga

internal class SetDisplayModeCallback internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "mode") Long) -> Unit {
    override fun invoke(mode: Long) {
        receiver.setDisplayMode(mode)
    }
}
