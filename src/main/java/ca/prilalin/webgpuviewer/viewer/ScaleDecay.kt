/*
 * Carries a continuous viewer's vertical-drag zoom on after release. Each decay frame adds its
 * displacement to the drag so far and turns the total into a scale clamped to the state's range.
 * It then shifts offsetX about the pivot, clamps it, and passes the vertical shift in pixels to
 * anchorScroll.
 */
package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.util.fastCoerceIn
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlin.math.max
import kotlin.math.pow

/**
 * Continues a scale gesture with an exponential decay driven by the vertical
 * fling velocity.
 */
internal class ScaleDecay(
    private val velocity: Velocity,
    private val state: ImageViewerContinuousState,
    private val originalScale: Float,
    private val totalDeltaY: AtomicReference<Float?>,
    private val originalOffsetX: Float,
    private val px: Float,
    private val py: Float,
    private val anchorApplied: AtomicReference<Float?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val animatable = Animatable(0.0f)
            animatable.animateDecay(
                initialVelocity = velocity.y,
                animationSpec = exponentialDecay(),
            ) {
                // Vertical travel maps exponentially to scale: one half screen height is a factor of 10.
                val ns = 10.0.pow(((totalDeltaY.get()!! + value) * 2f / state.height).toDouble()).toFloat() * originalScale
                val ds = ns.fastCoerceIn(state.minScale, state.maxScale)
                val dInvS = 1f / ds - 1f / originalScale
                // Half the excess width at scale ds, in view fractions: ds = 2 allows ±0.25, and
                // any ds ≤ 1 gives 0, which pins offsetX to the center.
                val maxOffsetX = max(0f, (ds - 1f) / (2f * ds))
                state.scale = ds
                state.offsetX = (px * dInvS + originalOffsetX).fastCoerceIn(-maxOffsetX, maxOffsetX)
                anchorScroll(state, anchorApplied, -py * dInvS * state.height)
                state.invalidate()
            }
        } finally {
            // Cleared in finally, so the flag drops whether the decay finishes or is cancelled.
            state.scaleAnimating = false
        }
    }
}
