package ca.prilalin.webgpuviewer.renderer

import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until [Hdr] has resolved whether the device supports HDR, then returns that result.
 */
internal class AwaitHdrSupport : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = Hdr.resolved.await()
}
