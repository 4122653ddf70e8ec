/*
 * Pops the navigator on each call, which is how the date remover dialog closes.
 */
package eu.kanade.tachiyomi.ui.manga.track

import cafe.adriel.voyager.navigator.Navigator

internal class TrackDateRemoverCloseCallback(
    private val navigator: Navigator,
) : () -> Unit {
    override fun invoke() {
        navigator.pop()
    }
}
