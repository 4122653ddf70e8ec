package ca.prilalin.webgpuviewer

import android.graphics.Color
import android.graphics.Rect
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.max

/** Content bounds and background colour of SDR RGBA buffers, worked out on the CPU. */
object Trim {

    /**
     * For each trim colour (red, green, blue in 0..1), the smallest rectangle holding every pixel
     * that differs from it by more than [threshold] in some channel; the whole image when none does.
     */
    fun findAllCpu(
        pixels: ByteBuffer,
        width: Int,
        height: Int,
        colors: List<FloatArray>,
        threshold: Float,
    ): List<Rect> = colors.map { color ->
        val target = IntArray(3) { (color[it] * 255f + 0.5f).toInt() }
        val limit = threshold * 255f
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) for (x in 0 until width) {
            val i = (y * width + x) * 4
            if ((0 until 3).any { abs((pixels.get(i + it).toInt() and 0xFF) - target[it]) > limit }) {
                if (x < left) left = x
                if (x > right) right = x
                if (y < top) top = y
                if (y > bottom) bottom = y
            }
        }
        if (right < 0) Rect(0, 0, width, height) else Rect(left, top, right + 1, bottom + 1)
    }

    /**
     * The most common colour along the image's edges, as ARGB: edge pixels are grouped in cells
     * [threshold] wide per channel and the fullest cell's mean colour is returned.
     */
    fun detectBackgroundCpu(pixels: ByteBuffer, width: Int, height: Int, threshold: Float): Int {
        val cell = max(1, (threshold * 255f).toInt())
        val groups = HashMap<Int, IntArray>()
        fun add(x: Int, y: Int) {
            val i = (y * width + x) * 4
            val rgb = IntArray(3) { pixels.get(i + it).toInt() and 0xFF }
            val key = (rgb[0] / cell shl 20) or (rgb[1] / cell shl 10) or (rgb[2] / cell)
            val sums = groups.getOrPut(key) { IntArray(4) }
            for (c in 0 until 3) sums[c] += rgb[c]
            sums[3]++
        }
        for (x in 0 until width) {
            add(x, 0)
            if (height > 1) add(x, height - 1)
        }
        for (y in 1 until height - 1) {
            add(0, y)
            if (width > 1) add(width - 1, y)
        }
        val best = groups.values.maxByOrNull { it[3] } ?: return Color.BLACK
        return 0xFF000000.toInt() or
            ((best[0] / best[3]) shl 16) or ((best[1] / best[3]) shl 8) or (best[2] / best[3])
    }
}
