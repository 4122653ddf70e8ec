package ca.prilalin.webgpuviewer.renderer

import kotlinx.coroutines.CoroutineScope

/**
 * Performs an action that must be run on the rendering thread.
 *
 * @param block Function to call.
 */
internal class RenderThreadBlock(
    private val block: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
