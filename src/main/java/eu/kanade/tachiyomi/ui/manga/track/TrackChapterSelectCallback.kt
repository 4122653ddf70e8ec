/*
 * Forwards a tapped row's index to the model's setSelection, which clamps it.
 */
package eu.kanade.tachiyomi.ui.manga.track

internal class TrackChapterSelectCallback(
    private val model: TrackChapterSelectorScreen.Model,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        model.setSelection(index)
    }
}
