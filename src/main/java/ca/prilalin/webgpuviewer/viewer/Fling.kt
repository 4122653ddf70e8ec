/*
 * Turns a fling velocity into a decaying scalar distance and splits each frame's increment along
 * the velocity's direction: the horizontal share moves the zoomed image's offset and the vertical
 * share scrolls. The shared state's flinging flag stays raised for the whole run and is cleared in
 * a finally block. A frame that moves neither axis ends the animation early through FlingStalled.
 */
package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.ui.unit.Velocity
import kotlin.math.hypot
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

/**
 * Runs a fling animation with the given velocity. Applies deceleration until
 * the animation stalls or completes. Handles stall detection ([FlingStalled])
 * and cleanup of the flinging state.
 */
internal class Fling(
    private val state: ImageViewerContinuousState,
    private val velocity: Velocity,
    private val flingDistance: Animatable<Float, AnimationVector1D>,
    private val decay: DecayAnimationSpec<Float>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.flinging = true
        try {
            try {
                val speed = hypot(
                    velocity.x.toDouble(), velocity.y.toDouble()
                ).toFloat()
                val dirX = velocity.x / speed
                val dirY = velocity.y / speed

                // Starting from zero lets last track the distance consumed so far, so each frame
                // applies only the new distance.
                flingDistance.snapTo(0f)
                var last = 0f
                flingDistance.animateDecay(speed, decay) {
                    // animateDecay reports the cumulative distance, so the difference from the
                    // previous frame is this frame's step.
                    val delta = value - last
                    last = value
                    // Apply X as offset
                    val maxOffsetX = max(0f, (state.scale - 1f) / (2f * state.scale))
                    val prevOffsetX = state.offsetX
                    val prevScrollY = state.scrollY
                    // The pixel step is divided by width and scale to get a fraction of the view,
                    // then clamped. At scale 2 the limit is (2-1)/(2*2) = ±0.25. At scale 1 or
                    // below it is 0, so the image does not move sideways.
                    state.offsetX = (state.offsetX + dirX * delta / state.width / state.scale)
                        .coerceIn(-maxOffsetX, maxOffsetX)
                    // Apply Y as scroll
                    state.scrollBy(-dirY * delta / state.scale)
                    state.invalidate()
                    // A nonzero step that changed neither offset nor scroll means both axes are at
                    // their bounds. Throwing then stops animateDecay, and the outer catch absorbs
                    // the exception.
                    if (delta != 0f && state.offsetX == prevOffsetX && state.scrollY == prevScrollY) {
                        throw FlingStalled()
                    }
                }
            } catch (_: FlingStalled) {}
        } finally {
            // This also runs on cancellation or another exception, so the flag is never left
            // raised.
            state.flinging = false
            state.invalidate()
        }
    }
}
