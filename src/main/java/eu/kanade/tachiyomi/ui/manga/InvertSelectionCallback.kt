/*
 * Passes each call on to MangaViewModel.invertSelection as a function value.
 */
package eu.kanade.tachiyomi.ui.manga

internal class InvertSelectionCallback internal constructor(private val receiver: MangaViewModel) :
    () -> Unit {
    override fun invoke() {
        receiver.invertSelection()
    }
}
