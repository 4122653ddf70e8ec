/*
 * Back action for the worker info screen; each call pops one screen.
 */
package eu.kanade.presentation.more.settings.screen.debug

import cafe.adriel.voyager.navigator.Navigator

internal class WorkerInfoBackCallback(private val navigator: Navigator) : () -> Unit {
    override fun invoke() {
        navigator.pop()
    }
}
