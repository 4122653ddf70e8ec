package ca.prilalin.webgpuviewer.viewer

import android.os.SystemClock
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.util.fastCoerceIn
import androidx.webgpu.GPURenderPassEncoder
import androidx.webgpu.GPUTexture
import ca.prilalin.webgpuviewer.renderer.Image
import ca.prilalin.webgpuviewer.renderer.TileRenderer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.min

/**
 * One image as the page viewer shows it. Positions are in view sizes: [x] and [y] move the image
 * centre from the view centre, unscaled; at scale 1 the image content is as wide as the view.
 */
class ImagePage internal constructor(private val state: ImageViewerState, val image: Image) {
    var scale: Float = 1f
        set(value) {
            field = value
            invalidate()
        }
    var x: Float = 0f
        private set
    var y: Float = 0f
        private set
    var animationJob: Job? = null
    var isScaleAnimating: Boolean = false
    var isFlinging: Boolean = false

    /** Opacity while the page fades in after its image loaded. */
    var fade: Float = 0f
    val fadeMillis: Int = 200

    /** Content height over content width, in view sizes. */
    private val aspect: Float
        get() = image.trim.height().toFloat() / image.trim.width() * state.width / state.height

    /** Scale at which the whole content fits the view. */
    val homeScale: Float get() = min(1f, 1f / aspect)
    val doubleTapScale: Float get() = homeScale * 2f
    val minScale: Float get() = homeScale
    val maxScale: Float get() = homeScale * 4f
    val atHomeScale: Boolean get() = abs(scale - homeScale) < homeScale * 0.01f

    init {
        scale = homeScale
    }

    fun minX(scale: Float): Float = min(0f, 0.5f / scale - 0.5f)
    fun maxX(scale: Float): Float = -minX(scale)
    fun minY(scale: Float): Float = min(0f, 0.5f / scale - aspect / 2f)
    fun maxY(scale: Float): Float = -minY(scale)

    fun setPos(x: Float, y: Float) {
        this.x = x
        this.y = y
        invalidate()
    }

    fun invalidate() = state.invalidate()

    /**
     * Animates to [scaleTarget] keeping the view point [position] (0..1) in place, and into the
     * bounds of that scale. Does nothing when already there.
     */
    fun animateTo(position: Offset, scaleTarget: Float = scale.fastCoerceIn(minScale, maxScale)) {
        val startScale = scale
        val startX = x
        val startY = y
        val endX = (startX + (position.x - 0.5f) * (1f / scaleTarget - 1f / startScale))
            .fastCoerceIn(minX(scaleTarget), maxX(scaleTarget))
        val endY = (startY + (position.y - 0.5f) * (1f / scaleTarget - 1f / startScale))
            .fastCoerceIn(minY(scaleTarget), maxY(scaleTarget))
        if (startScale == scaleTarget && startX == endX && startY == endY) return
        val scope = state.scope ?: return
        animationJob?.cancel()
        isScaleAnimating = true
        animationJob = scope.launch {
            try {
                animate(0f, 1f, animationSpec = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.002f)) { t, _ ->
                    scale = startScale + (scaleTarget - startScale) * t
                    setPos(startX + (endX - startX) * t, startY + (endY - startY) * t)
                }
                // Land exactly on the target, which the interpolation may miss by a rounding.
                scale = scaleTarget
                setPos(endX, endY)
            } finally {
                isScaleAnimating = false
            }
        }
    }

    /** Fades the page in as if it started at [requestedAt] (uptime ms). */
    internal fun startFade(requestedAt: Long) {
        val elapsed = (SystemClock.uptimeMillis() - requestedAt).toInt().coerceIn(0, fadeMillis)
        val scope = state.scope
        if (elapsed >= fadeMillis || scope == null) {
            fade = 1f
            return
        }
        scope.launch(block = FadeIn(elapsed.toFloat() / fadeMillis, this, elapsed))
    }

    /** Draws the image at its scale and position. */
    internal fun draw(pass: GPURenderPassEncoder, tiles: TileRenderer) {
        tiles.draw(pass, image, scale * state.width / image.trim.width())
    }

    /** Fills the view's sides not covered by the image, shifted by ([x], [y]) view sizes, with its background colour. */
    fun drawBackgroundColumns(pass: GPURenderPassEncoder, dst: GPUTexture, x: Float, y: Float) {
        // At scale 1 the content is as wide as the view.
        if (scale < 1f && y > -1f && y < 1f) {
            pass.draw(4)
            pass.draw(4)
        }
    }

    /** Releases the page's image on the render thread. */
    internal fun cleanup() {
        animationJob?.cancel()
        cleanupScope.launch(block = ImageCleanup(listOf(image)))
    }
}
