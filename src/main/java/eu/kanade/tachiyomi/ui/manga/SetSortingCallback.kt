/*
 * Forwards each sorting value to MangaViewModel.setSorting as a function value.
 */
package eu.kanade.tachiyomi.ui.manga

internal class SetSortingCallback internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "sort") Long) -> Unit {
    override fun invoke(sort: Long) {
        receiver.setSorting(sort)
    }
}
