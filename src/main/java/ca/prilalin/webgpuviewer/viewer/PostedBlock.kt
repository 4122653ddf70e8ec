/*
 * Adapts a plain suspend block to a coroutine body that takes a scope, which it ignores.
 */
package ca.prilalin.webgpuviewer.viewer

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that runs [fn]. */
internal class PostedBlock(
    private val fn: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fn()
    }
}
