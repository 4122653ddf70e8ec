/*
 * Applies a gain map to SDR pixels as a coroutine block; Image.invoke runs it on
 * Dispatchers.Default only for non-HDR input on a device that supports HDR, then stores the result
 * back in the shared reference.
 */
package ca.prilalin.webgpuviewer.renderer

import ca.prilalin.webgpuviewer.ImageUtil
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

internal class ApplyGainmap(
    private val pixels: AtomicReference<ByteBuffer?>,
    private val width: Int,
    private val height: Int,
    private val gainmap: GainmapInput
) : suspend (CoroutineScope) -> ByteBuffer {
    /**
     * The last argument comes from Hdr.peakWeight, which reads the display's present peak at call
     * time and gives a weight in 0..1.
     */
    override suspend fun invoke(scope: CoroutineScope): ByteBuffer = ImageUtil.applyGainmap(
        pixels.get()!!, width, height, gainmap.pixels, gainmap.width,
        gainmap.height, gainmap.channels, gainmap.gamma,
        gainmap.minContentBoost, gainmap.maxContentBoost,
        gainmap.offsetSdr, gainmap.offsetHdr,
        Hdr.peakWeight(gainmap.minHeadroomStops, gainmap.headroomStops)
    )
}
