package ca.prilalin.webgpuviewer.renderer

import android.graphics.Color
import android.graphics.Rect
import androidx.webgpu.TextureFormat
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

/** A gain map that turns an SDR image into HDR (values per channel: red, green, blue). */
class GainmapInput(
    val pixels: ByteBuffer,
    val width: Int,
    val height: Int,
    val channels: Int,
    val gamma: FloatArray,
    val minContentBoost: FloatArray,
    val maxContentBoost: FloatArray,
    val offsetSdr: FloatArray,
    val offsetHdr: FloatArray,
    val minHeadroomStops: Float,
    val headroomStops: Float,
)

/**
 * An image on the device, as [mipmaps] (full size first), with the rectangle of its content
 * ([trim]) and the colour around it ([backgroundColor]).
 */
class Image private constructor(val width: Int, val height: Int) {
    val mipmaps: MutableList<Mipmap> = ArrayList()
    var trim: Rect = Rect(0, 0, width, height)
    var backgroundColor: Int = Color.BLACK

    fun cleanup() {
        mipmaps.forEach(Mipmap::cleanup)
        mipmaps.clear()
    }

    companion object {
        const val TILE_SIZE = 1024

        /** Levels are halved until the largest side is no more than this. */
        const val MIN_MIPMAP_SIZE = 512

        /** An empty drawable image. */
        suspend operator fun invoke(width: Int, height: Int): Image {
            val image = Image(width, height)
            WebGpuRenderer.withContext(CreateDrawableMipmap(image, width, height))
            return image
        }

        /**
         * Prepares [pixels] (SDR bytes, or HDR half floats when [hdr]): applies [gainmap] and
         * keeps HDR where the display shows it, else tone-maps to SDR; trims to the content by
         * [trimColors]; takes [backgroundColor] or detects it; uploads the mipmaps.
         */
        suspend operator fun invoke(
            pixels: ByteBuffer,
            width: Int,
            height: Int,
            hdr: Boolean = false,
            gainmap: GainmapInput? = null,
            trimColors: List<FloatArray>? = null,
            backgroundColor: Int? = null,
            trimThreshold: Float = 0.1f,
        ): Image {
            val current = AtomicReference<ByteBuffer?>(pixels)
            var isHdr = hdr
            if (gainmap != null && !hdr && Hdr.awaitSupportedByDevice()) {
                current.set(withContext(Dispatchers.Default, ApplyGainmap(current, width, height, gainmap)))
                isHdr = true
            }
            var keepHdr = false
            if (isHdr) {
                keepHdr = Hdr.awaitSupportedByDevice() &&
                    withContext(Dispatchers.Default, ScaleHdrPeak(current, width, height)) > 1f
                if (!keepHdr) {
                    current.set(withContext(Dispatchers.Default, ToneMapToSdr(current, width, height)))
                }
            }
            val image = Image(width, height)
            finishImage(image, current.get()!!, width, height, keepHdr, trimColors, backgroundColor, trimThreshold)
            return image
        }

        private suspend fun finishImage(
            image: Image,
            pixels: ByteBuffer,
            width: Int,
            height: Int,
            keepHdr: Boolean,
            trimColors: List<FloatArray>?,
            backgroundColor: Int?,
            trimThreshold: Float,
        ) {
            withContext(
                Dispatchers.Default,
                TrimAndDetectBackground(
                    trimColors, backgroundColor, keepHdr, pixels, width, height, trimThreshold, image,
                ),
            )
            val current = AtomicReference<ByteBuffer?>(pixels)
            val textureWidth = AtomicReference<Int?>(width)
            val textureHeight = AtomicReference<Int?>(height)
            val levels = arrayListOf(FinishImageMipmapData(pixels, width, height, 1f))
            var scale = 1f
            while (max(textureWidth.get()!!, textureHeight.get()!!) > MIN_MIPMAP_SIZE) {
                current.set(
                    withContext(
                        Dispatchers.Default,
                        ResizeToTexture(keepHdr, current, textureWidth, textureHeight),
                    ),
                )
                textureWidth.set(max(1, textureWidth.get()!! / 2))
                textureHeight.set(max(1, textureHeight.get()!! / 2))
                scale /= 2f
                levels += FinishImageMipmapData(current.get()!!, textureWidth.get()!!, textureHeight.get()!!, scale)
            }
            val format = if (keepHdr) TextureFormat.RGBA16Float else TextureFormat.RGBA8Unorm
            WebGpuRenderer.withContext(CreateMipmaps(levels, image, TILE_SIZE, format))
        }
    }
}
