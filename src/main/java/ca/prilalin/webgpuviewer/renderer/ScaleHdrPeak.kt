/*
 * Passes the HDR pixels and the display's current peak to native code. Image.invoke keeps HDR only
 * when the value returned exceeds 1.
 */
package ca.prilalin.webgpuviewer.renderer

import ca.prilalin.webgpuviewer.ImageUtil
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

internal class ScaleHdrPeak(
    private val pixels: AtomicReference<ByteBuffer?>,
    private val width: Int,
    private val height: Int
) : suspend (CoroutineScope) -> Float {
    override suspend fun invoke(scope: CoroutineScope): Float = ImageUtil.scaleHdrPeakNative(
        pixels.get()!!, width, height, Hdr.presentPeak
    )
}
