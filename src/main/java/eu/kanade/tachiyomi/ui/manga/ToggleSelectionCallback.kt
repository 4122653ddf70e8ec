/*
 * Wraps MangaViewModel.toggleSelection as a three-argument function value that passes the item and
 * both flags through unchanged.
 */
package eu.kanade.tachiyomi.ui.manga

internal class ToggleSelectionCallback internal constructor(private val receiver: MangaViewModel) :
    (
    @ParameterName(name = "item") ChapterList.Item,
    @ParameterName(name = "selected") Boolean,
    @ParameterName(name = "userSelected") Boolean,
) -> Unit {
    override fun invoke(item: ChapterList.Item, selected: Boolean, userSelected: Boolean) {
        receiver.toggleSelection(item, selected, userSelected)
    }
}
