/*
 * Springs a continuous viewer's scale to its double-tap scale and marks it as scale-animating
 * until the spring ends or is cancelled.
 */
package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

/**
 * Animates the scale to [ImageViewerContinuousState.doubleTapScale], keeping the
 * point ([px], [py]) anchored during the spring animation.
 */
internal class ZoomToDoubleTap(
    private val state: ImageViewerContinuousState,
    private val px: Float,
    private val py: Float,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        state.scaleAnimating = true
        try {
            val scale0 = state.scale
            val spec = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.002f)
            // Animates a progress value from 0 to 1 and interpolates the scale linearly along it.
            animate(0f, 1f, animationSpec = spec) { value, _ ->
                val ns = (state.doubleTapScale - scale0) * value + scale0
                // Taken against the previous frame's scale, not scale0, so each frame applies only
                // its own step to offsetX and the scroll; together, the steps equal the full
                // change from scale0.
                val dInvS = 1f / ns - 1f / state.scale
                state.offsetX += px * dInvS
                state.scale = ns
                state.scrollBy(-py * dInvS * state.height)
                state.invalidate()
            }
        } finally {
            state.scaleAnimating = false
        }
    }
}
