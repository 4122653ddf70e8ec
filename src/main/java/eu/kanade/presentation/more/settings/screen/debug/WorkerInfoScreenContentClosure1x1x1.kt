package eu.kanade.presentation.more.settings.screen.debug

import cafe.adriel.voyager.navigator.Navigator

internal class WorkerInfoScreenContentClosure1x1x1(private val navigator: Navigator) : () -> Unit {
    override fun invoke() {
        navigator.pop()
    }
}
