/*
 * Forwards each TriState unchanged to MangaViewModel.setBookmarkedFilter as a one-argument
 * function value.
 */
package eu.kanade.tachiyomi.ui.manga

import tachiyomi.core.common.preference.TriState

internal class SetBookmarkedFilterCallback internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "state") TriState) -> Unit {
    override fun invoke(state: TriState) {
        receiver.setBookmarkedFilter(state)
    }
}
