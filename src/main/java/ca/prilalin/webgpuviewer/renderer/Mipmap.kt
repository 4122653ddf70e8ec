package ca.prilalin.webgpuviewer.renderer

import androidx.webgpu.GPUTexture
import androidx.webgpu.TextureFormat
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.min

/**
 * One level of an [Image]: its size, its [scale] against the full image, and its pixels in
 * square tiles of [tileSize] (row by row). A level made with the constructor alone is one
 * drawable texture.
 */
class Mipmap(
    val width: Int,
    val height: Int,
    val scale: Float = 1f,
    val tileSize: Int = maxOf(width, height, 1),
    val tiles: List<GPUTexture> = listOf(WebGpuRenderer.device.createTexture(width, height, Hdr.frameFormat)),
) {
    fun cleanup() {
        tiles.forEach(GPUTexture::destroy)
    }

    companion object {
        /** Cuts [pixels] into tiles and uploads each into a texture of [tileFormat]. */
        fun create(pixels: ByteBuffer, width: Int, height: Int, scale: Float, tileSize: Int, tileFormat: Int): Mipmap {
            val device = WebGpuRenderer.device
            val bytesPerPixel = if (tileFormat == TextureFormat.RGBA16Float) 8 else 4
            val tiles = ArrayList<GPUTexture>()
            for (top in 0 until height step tileSize) for (left in 0 until width step tileSize) {
                val w = min(tileSize, width - left)
                val h = min(tileSize, height - top)
                val tile = ByteBuffer.allocateDirect(w * h * bytesPerPixel).order(ByteOrder.nativeOrder())
                for (row in 0 until h) {
                    val start = ((top + row) * width + left) * bytesPerPixel
                    val line = pixels.duplicate()
                    line.limit(start + w * bytesPerPixel).position(start)
                    tile.put(line)
                }
                tile.flip()
                val texture = device.createTexture(w, h, tileFormat)
                device.queue.writeTexture(texture, tile)
                tiles += texture
            }
            return Mipmap(width, height, scale, tileSize, tiles)
        }
    }
}
