/*
 * Continues a page's vertical-drag zoom after release. The fling velocity drives an exponential
 * decay, and each frame adds the decay's running displacement to the drag already made and turns
 * that total into a scale about the second pointer's down position. The scale is clamped between
 * the page's home and maximum scales, and the position is shifted so the pivot stays put, then
 * clamped to that scale's bounds.
 */
package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.util.fastCoerceIn
import ca.prilalin.webgpuviewer.orZero
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope

internal class PageScaleDecay(
    private val velocity: Velocity,
    private val page: ImagePage,
    private val secondDown: PointerInputChange,
    private val state: ImageViewerState,
    private val originalScale: Float,
    private val totalDeltaY: AtomicReference<Float?>,
    private val originalX: Float,
    private val originalY: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val anim = Animatable(0f)

            anim.animateDecay(
                initialVelocity = velocity.y,
                animationSpec = exponentialDecay(),
            ) {
                // Pivot relative to the view center as a fraction: a touch at 810 of 1080 pixels
                // gives 0.25.
                val px = secondDown.position.x / state.width - 0.5f
                val py = secondDown.position.y / state.height - 0.5f

                val decayDelta = value
                // totalDeltaY must hold a value here, or this throws.
                val newTotal = totalDeltaY.get()!! + decayDelta
                // Vertical drag distance maps exponentially to the zoom factor
                val scaleFactor = 10.0.pow((2f * newTotal / state.height).toDouble()).toFloat()

                page.scale = (scaleFactor * originalScale).fastCoerceIn(page.homeScale, page.maxScale)

                val diff = 1f / page.scale - 1f / originalScale
                val x = orZero(originalX + px * diff)
                val y = orZero(originalY + py * diff)
                val minX = page.minX(page.scale)
                val maxX = page.maxX(page.scale)
                val minY = page.minY(page.scale)
                val maxY = page.maxY(page.scale)
                page.setPos(x.fastCoerceIn(minX, maxX), y.fastCoerceIn(minY, maxY))
            }
        } finally {
            // Runs even on cancellation, so the flag is cleared however the decay ends.
            page.isScaleAnimating = false
        }
    }
}
