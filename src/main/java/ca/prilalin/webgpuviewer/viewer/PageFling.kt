package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Velocity
import ca.prilalin.webgpuviewer.orZero
import kotlinx.coroutines.CoroutineScope

/**
 * Animates a page's pan from its release velocity with an exponential decay, clamping the
 * position to the given bounds. The page is marked as flinging while the animation runs.
 */
internal class PageFling(
    private val page: ImagePage, private val fling: Animatable<Offset, AnimationVector2D>,
    private val velocity: Velocity, private val state: ImageViewerState,
    private val minX: Float, private val maxX: Float, private val minY: Float, private val maxY: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        page.isFlinging = true
        try {
            val decay = exponentialDecay<Offset>()
            try {
                fling.snapTo(Offset.Zero)
                var last = Offset.Zero
                fling.animateDecay(Offset(velocity.x, velocity.y), decay) {
                    val px = (value - last).x / state.width / page.scale
                    val py = (value - last).y / state.height / page.scale
                    last = value
                    val x0 = page.x
                    val y0 = page.y
                    val newX = (page.x + px).coerceAtLeast(minX).coerceAtMost(maxX).orZero()
                    val newY = (page.y + py).coerceAtLeast(minY).coerceAtMost(maxY).orZero()
                    page.setPos(x = newX, y = newY)
                    // The decay still moves but the clamped position no longer changes:
                    // end the fling instead of running the animation to completion.
                    if ((px != 0f || py != 0f) && newX == x0 && newY == y0) throw FlingStalled()
                }
            } catch (stalled: FlingStalled) {
                // The fling simply ends.
            }
        } finally {
            page.isFlinging = false
        }
    }
}
