/*
 * Sets an image's trim rectangle and background colour before upload. It chooses SDR pixels to
 * analyse, tone-mapping HDR only when trimming or detection is wanted. It trims by each trim
 * colour and keeps the smallest rectangle. The background comes from the given colour, else from
 * the winning trim colour, else from detection.
 */
package ca.prilalin.webgpuviewer.renderer

import ca.prilalin.webgpuviewer.ImageUtil
import ca.prilalin.webgpuviewer.Trim
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer

internal class TrimAndDetectBackground(
    private val trimColors: List<FloatArray>?,
    private val backgroundColor: Int?,
    private val keepHdr: Boolean,
    private val pixels: ByteBuffer,
    private val width: Int,
    private val height: Int,
    private val trimThreshold: Float,
    private val image: Image
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty list is treated like null, so no trimming is done.
        val trimWith: List<FloatArray>? = if (trimColors.isNullOrEmpty()) null else trimColors
        val wantsBackgroundProbe = backgroundColor == null
        // Trimming and background detection work on SDR data only
        val sdrPixels: ByteBuffer? = when {
            !keepHdr -> pixels
            // HDR pixels with nothing to trim and a given background need no SDR copy.
            trimWith != null || wantsBackgroundProbe -> ImageUtil.toneMapToSdr(pixels, width, height)
            else -> null
        }
        var backgroundFromTrim = false
        if (trimWith != null && sdrPixels != null) {
            // Keep the trim colour that gives the smallest content rectangle
            Trim.findAllCpu(
                sdrPixels, width, height, trimWith, trimThreshold,
            ).zip(trimWith).minByOrNull { it.first.width() * it.first.height() }?.let { (r, c) ->
                image.trim = r
                if (backgroundColor == null) {
                    // The trim colour's channels (0..1) are packed as opaque ARGB; for example,
                    // {1, 0.5, 0} gives 0xFFFF7F00.
                    image.backgroundColor =
                        0xFF000000.toInt() or
                                ((c[0] * 255).toInt() shl 16) or
                                ((c[1] * 255).toInt() shl 8) or
                                (c[2] * 255).toInt()
                    backgroundFromTrim = true
                }
            }
        }
        when {
            backgroundColor != null -> image.backgroundColor = backgroundColor
            // Detection runs only when no colour was given and trimming supplied none.
            !backgroundFromTrim && sdrPixels != null ->
                image.backgroundColor =
                    Trim.detectBackgroundCpu(
                        sdrPixels, width, height, trimThreshold
                    )
        }
    }
}
