/*
 * Converts HDR pixels to SDR off the render thread. Image.invoke runs it when HDR is not kept, and
 * its result replaces the shared pixel buffer.
 */
package ca.prilalin.webgpuviewer.renderer

import ca.prilalin.webgpuviewer.ImageUtil
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

internal class ToneMapToSdr(
    private val pixels: AtomicReference<ByteBuffer?>,
    private val width: Int,
    private val height: Int
) : suspend (CoroutineScope) -> ByteBuffer {
    override suspend fun invoke(scope: CoroutineScope): ByteBuffer = ImageUtil.toneMapToSdr(
        pixels.get()!!, width, height
    )
}
