/*
 * Forwards the full scanlator set to MangaViewModel.setExcludedScanlators as a function value.
 */
package eu.kanade.tachiyomi.ui.manga

internal class SetExcludedScanlatorsCallback internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "scanlators") Set<String>) -> Unit {
    override fun invoke(scanlators: Set<String>) {
        receiver.setExcludedScanlators(scanlators)
    }
}
