/*
 * Wraps a suspend action as a coroutine block so WebGpuRenderer.cleanup can launch it on the
 * render scope.
 */
package ca.prilalin.webgpuviewer.renderer

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the given cleanup action.
 */
internal class RunCleanup(
    private val doCleanup: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        doCleanup()
    }
}
