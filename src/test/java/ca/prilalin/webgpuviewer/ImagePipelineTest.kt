/*
 * Tests the image pipeline under Robolectric. Image trims borders and picks a background colour,
 * tone-maps HDR half-float buffers to 8-bit, and builds halved mipmap levels split into tiles.
 * ImageUtil scales HDR peaks and applies gain maps. FilterChain runs its enabled filters in order
 * and reports changes.
 */
package ca.prilalin.webgpuviewer

import android.app.Application
import android.graphics.Rect
import android.util.Half
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.webgpu.GPUCommandEncoder
import androidx.webgpu.GPUDevice
import androidx.webgpu.GPUTextureView
import androidx.webgpu.TextureFormat
import ca.prilalin.webgpuviewer.filter.Filter
import ca.prilalin.webgpuviewer.filter.FilterChain
import ca.prilalin.webgpuviewer.renderer.Hdr
import ca.prilalin.webgpuviewer.renderer.Image
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImagePipelineTest {
    /**
     * 0xFFFFFFFF does not fit in an Int, so toInt gives -1, the ARGB pattern of opaque white.
     */
    private val white = 0xFFFFFFFF.toInt()

    /** An SDR picture: [fill] everywhere, [content] coloured inside [box]. */
    private fun picture(width: Int, height: Int, fill: Int, box: Rect, content: Int): ByteBuffer {
        val buffer = ByteBuffer.allocateDirect(width * height * 4)
        for (y in 0 until height) for (x in 0 until width) {
            val c = if (box.contains(x, y)) content else fill
            // Shifts the ARGB int down and truncates it to bytes to write R, G and B in that
            // order, then 0xFF as alpha.
            buffer.put((c shr 16).toByte()).put((c shr 8).toByte()).put(c.toByte()).put(-1)
        }
        // Rewinding puts the position back at 0 so the reader sees the whole picture; the cast is
        // needed because rewind is declared to return Buffer.
        return buffer.rewind() as ByteBuffer
    }

    private fun hdr(vararg values: Float): ByteBuffer {
        // Eight bytes per pixel: four half floats in the platform's native byte order.
        val buffer = ByteBuffer.allocateDirect(values.size * 8).order(ByteOrder.nativeOrder())
        // Each value fills R, G and B equally, with alpha 1.
        values.forEach { v -> repeat(3) { buffer.putShort(Half.toHalf(v)) }; buffer.putShort(Half.toHalf(1f)) }
        return buffer.rewind() as ByteBuffer
    }

    private fun bytes(image: Image): IntArray {
        val data = image.mipmaps[0].tiles[0].data!!
        // Masking with 0xFF reads each signed byte as a value from 0 to 255.
        return IntArray(data.remaining()) { data.get(it).toInt() and 0xFF }
    }

    @Test
    fun whiteBorderedPictureIsTrimmedAndHasWhiteBackground() = runBlocking {
        // Rect's right and bottom are exclusive, so the content is the 16 by 16 block from (10, 5)
        // to (25, 20).
        val box = Rect(10, 5, 26, 21)
        val pixels = picture(40, 30, white, box, 0xFFCC2020.toInt())
        val black = floatArrayOf(0f, 0f, 0f)
        val trimmed = Image(pixels, 40, 30, trimColors = listOf(black, floatArrayOf(1f, 1f, 1f)))
        assertEquals(box, trimmed.trim) // white gives the smaller content rectangle
        assertEquals(white, trimmed.backgroundColor)

        // No trim colours: the whole picture, background detected from its edges.
        val detected = Image(pixels, 40, 30)
        assertEquals(Rect(0, 0, 40, 30), detected.trim)
        assertEquals(white, detected.backgroundColor)

        // A given background colour wins over the trim colour's.
        val given = Image(pixels, 40, 30, trimColors = listOf(floatArrayOf(1f, 1f, 1f)), backgroundColor = 0xFF123456.toInt())
        assertEquals(box, given.trim)
        assertEquals(0xFF123456.toInt(), given.backgroundColor)

        // Dark content on a mostly black edge: black is the background.
        val dark = picture(40, 30, 0xFF000000.toInt(), Rect(0, 0, 40, 3), white)
        assertEquals(0xFF000000.toInt(), Image(dark, 40, 30).backgroundColor)
    }

    @Test
    fun hdrBufferToneMapsToSdrInRange() = runBlocking {
        Hdr.attachColorModeHost(View(ApplicationProvider.getApplicationContext())) // no HDR display
        // One row of five grey pixels with the values 0, 0.2, 1, 2 and 4.
        val image = Image(hdr(0f, 0.2f, 1f, 2f, 4f), 5, 1, hdr = true)
        assertEquals(TextureFormat.RGBA8Unorm, image.mipmaps[0].tiles[0].format())
        // Every fourth byte is a pixel's red channel, giving one value per input pixel.
        val red = bytes(image).filterIndexed { i, _ -> i % 4 == 0 }
        assertEquals(0, red[0])
        assertEquals(255, red[4]) // the peak lands on white
        assertTrue("rising: $red", red.zipWithNext().all { (a, b) -> a < b }) // no clipping below the peak
        assertEquals(255, bytes(image)[3]) // alpha kept
    }

    @Test
    fun hdrPeakIsScaledToThePresentPeak() {
        val pixels = hdr(1f, 8f)
        // The largest value, 8, is brought down to the peak of 2 by a factor of 0.25, and the new
        // peak is returned.
        assertEquals(2f, ImageUtil.scaleHdrPeakNative(pixels, 2, 1, 2f))
        val scaled = pixels.order(ByteOrder.nativeOrder()).asShortBuffer()
        assertEquals(0.25f, Half.toFloat(scaled.get(0)), 0.001f)
        // Index 4 is the red of the second pixel, 8 × 0.25 = 2; index 0 is the first pixel's 1 ×
        // 0.25.
        assertEquals(2f, Half.toFloat(scaled.get(4)), 0.001f)
        assertEquals(1.5f, ImageUtil.scaleHdrPeakNative(hdr(1.5f), 1, 1, 2f)) // below the peak: untouched
    }

    @Test
    fun gainmapBoostsByWeight() {
        val sdr = picture(2, 1, white, Rect(1, 0, 2, 1), 0xFF000000.toInt())
        // A one-pixel gain map at the full byte value 255, written as -1.
        val gain = ByteBuffer.allocateDirect(1).put(0, -1)
        fun apply(weight: Float) = ImageUtil.applyGainmap(
            sdr, 2, 1, gain, 1, 1, 1, FloatArray(3) { 1f }, FloatArray(3) { 1f }, FloatArray(3) { 4f },
            FloatArray(3), FloatArray(3), weight,
        ).order(ByteOrder.nativeOrder()).asShortBuffer()
        assertEquals(4f, Half.toFloat(apply(1f).get(0)), 0.01f)
        // Half weight gives 2, not the linear midpoint 2.5, so the weight acts on the gain's
        // logarithm: 4^0.5 = 2.
        assertEquals(2f, Half.toFloat(apply(0.5f).get(0)), 0.01f)
        assertEquals(1f, Half.toFloat(apply(0f).get(0)), 0.01f)
        // Index 4 is the black pixel's red channel.
        assertEquals(0f, Half.toFloat(apply(1f).get(4)), 0.01f) // black stays black
        // The display (no headroom: 0 stops) sits midway from -1 to 1 stop, and below 1..2 stops.
        assertEquals(0.5f, Hdr.peakWeight(-1f, 1f))
        assertEquals(0f, Hdr.peakWeight(1f, 2f))
    }

    @Test
    fun largeImageGetsHalvedMipmapsInTiles() = runBlocking {
        // Alternating black and white columns average to grey one level down.
        val pixels = ByteBuffer.allocateDirect(1200 * 700 * 4)
        for (i in 0 until 1200 * 700) {
            // Even pixel indices are black and odd ones white; with the even width of 1200 this
            // gives alternating columns.
            val v: Byte = if (i % 2 == 0) 0 else -1
            pixels.put(v).put(v).put(v).put(-1)
        }
        pixels.rewind()
        val image = Image(pixels, 1200, 700, backgroundColor = white)
        assertEquals(listOf(1f, 0.5f, 0.25f), image.mipmaps.map { it.scale })
        assertEquals(listOf(1200 to 700, 600 to 350, 300 to 175), image.mipmaps.map { it.width to it.height })
        assertEquals(2, image.mipmaps[0].tiles.size) // two 1024-pixel tiles across
        // The second tile holds the 1200 - 1024 = 176 remaining columns at full height, 4 bytes
        // each.
        assertEquals(176 * 700 * 4, image.mipmaps[0].tiles[1].data!!.remaining())
        val level1 = image.mipmaps[1].tiles[0].data!!
        // Black 0 and white 255 average to 127.5, which comes out as 128.
        assertEquals(128, level1.get(0).toInt() and 0xFF)
        image.cleanup()
        assertTrue(image.mipmaps.isEmpty())
    }

    /**
     * A filter that only logs its name and its source and destination widths; when half is set, it
     * reports half the input width as its output.
     */
    private class Recording(val name: String, val log: MutableList<String>, val half: Boolean) : Filter() {
        override fun outputWidth(width: Int, height: Int) = if (half) width / 2 else width
        override fun run(
            chain: FilterChain, encoder: GPUCommandEncoder, src: GPUTextureView, srcWidth: Int, srcHeight: Int,
            dst: GPUTextureView, dstWidth: Int, dstHeight: Int,
        ) {
            log += "$name $srcWidth->$dstWidth"
        }
    }

    @Test
    fun filterChainRunsActiveFiltersInOrder() {
        val log = ArrayList<String>()
        val a = Recording("a", log, half = true)
        val b = Recording("b", log, half = false)
        val c = Recording("c", log, half = false)
        val chain = FilterChain(listOf(a, b, c))
        var updates = 0
        // onUpdate counts calls, so the test can check that it fires only when enabled really
        // changes.
        chain.onUpdate = { updates++ }
        b.enabled = false
        assertEquals(1, updates)
        b.enabled = false
        assertEquals(1, updates) // no change, no update
        val device = GPUDevice()
        val src = device.createTexture(100, 50, TextureFormat.RGBA8Unorm).createView()
        val dst = device.createTexture(80, 40, TextureFormat.RGBA8Unorm).createView()
        chain.run(device.createCommandEncoder(), src, 100, 50, dst, 80, 40)
        // a halves 100 to 50; the disabled b is skipped and logs nothing; c, the last active
        // filter, writes into the 80-wide destination rather than its own output width.
        assertEquals(listOf("a 100->50", "c 50->80"), log)
        listOf(a, c).forEach { it.enabled = false }
        // With all three filters disabled, active turns false.
        assertTrue(!chain.active)
    }
}
