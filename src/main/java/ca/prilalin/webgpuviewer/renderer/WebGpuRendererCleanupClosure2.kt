/*
 * Wraps a suspend cleanup action as a function of a CoroutineScope that ignores the scope and just
 * awaits the action.
 */
package ca.prilalin.webgpuviewer.renderer

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the given cleanup action.
 */
internal class WebGpuRendererCleanupClosure2(
    private val doCleanup: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        doCleanup()
    }
}
