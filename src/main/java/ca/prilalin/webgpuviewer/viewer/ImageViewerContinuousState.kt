package ca.prilalin.webgpuviewer.viewer

import android.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.webgpu.GPUCommandEncoder
import androidx.webgpu.GPUTexture
import ca.prilalin.webgpuviewer.renderer.Image
import ca.prilalin.webgpuviewer.renderer.TileRenderer
import ca.prilalin.webgpuviewer.renderer.endAndRelease
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * State of [ImageViewerContinuous]: the images one under the other, as wide as the view at
 * scale 1. [scrollY] is the content position (unscaled pixels) at the view centre; [offsetX]
 * moves the content sideways, in view widths.
 */
class ImageViewerContinuousState : ImageViewerState(isVertical = true) {
    internal var density: Density? = null
    var scale: Float = 1f
    val homeScale: Float = 1f
    val minScale: Float = 1f
    val maxScale: Float = 4f
    val doubleTapScale: Float = 2f
    var offsetX: Float = 0f
    var scrollY: Float = 0f
        private set

    /** Vertical shift of the content while it slides in, in pixels. */
    var slideOffset: Float = 0f
    var flinging: Boolean = false
    var scaleAnimating: Boolean = false
    private val tiles = TileRenderer()

    /** Scrolls by [delta] unscaled pixels, within the content. */
    fun scrollBy(delta: Float) {
        val half = height / (2f * scale)
        val total = contentHeight()
        scrollY = (scrollY + delta).coerceIn(min(half, total / 2f), max(total - half, total / 2f))
        // The page at the view centre is the shown one; the pages beside it load.
        var top = 0f
        val centre = images().indexOfFirst { top += pageHeight(it); top > scrollY }
        if (centre >= 0 && centre != page) {
            page = centre
            load()
        }
    }

    override suspend fun init(coroutineScope: CoroutineScope, surface: RenderSurface, initialWidth: Int, initialHeight: Int) {
        super.init(coroutineScope, surface, initialWidth, initialHeight)
        scrollBy(0f)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        scrollBy(0f)
    }

    /** Slides the content in from half a view below (1) or above (-1). */
    fun animateSlideIn(direction: Int) {
        val scope = scope ?: return
        animationJob?.cancel()
        animationJob = scope.launch(block = SlideIn(direction, this))
    }

    private fun pageHeight(image: Image?): Float =
        if (image == null) height.toFloat() else width.toFloat() * image.trim.height() / image.trim.width()

    private fun images(): List<Image?> = List(sources.size) { pages[it]?.image }

    private fun contentHeight(): Float = images().sumOf { pageHeight(it).toDouble() }.toFloat()

    private class Column(val images: List<Image?>, val scale: Float, val scrollY: Float, val slideOffset: Float)

    override fun snapshot(): Any = Column(images(), scale, scrollY, slideOffset)

    override fun renderSnapshot(encoder: GPUCommandEncoder, target: GPUTexture, snapshot: Any) {
        val column = snapshot as Column
        val pass = encoder.beginRenderPass(target.createView(), Color.BLACK)
        try {
            val half = height / (2f * column.scale)
            var top = 0f
            for (image in column.images) {
                val bottom = top + pageHeight(image)
                val visible = bottom > column.scrollY - half + column.slideOffset && top < column.scrollY + half + column.slideOffset
                if (image != null && visible) tiles.draw(pass, image, column.scale * width / image.trim.width())
                top = bottom
            }
        } finally {
            pass.endAndRelease()
        }
    }
}

/**
 * Scrolls [state] so that the scroll applied through [applied] adds up to [target]: each call
 * moves by the difference from what the previous calls applied.
 */
internal fun anchorScroll(state: ImageViewerContinuousState, applied: AtomicReference<Float?>, target: Float) {
    state.scrollBy(target - (applied.get() ?: 0f))
    applied.set(target)
}
