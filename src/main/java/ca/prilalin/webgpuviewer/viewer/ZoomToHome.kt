package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

/**
 * Animates the scale back to [ImageViewerContinuousState.homeScale], keeping the
 * vertical anchor [py] in place while the horizontal offset returns to 0.
 */
internal class ZoomToHome(
    private val state: ImageViewerContinuousState,
    private val py: Float,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        state.scaleAnimating = true
        try {
            val scale0 = state.scale
            val offsetX0 = state.offsetX
            val dInvScale = 1f / state.homeScale - 1f / scale0
            // Horizontal pivot chosen so that offsetX reaches 0 at home scale.
            val px = if (dInvScale != 0f) -offsetX0 / dInvScale else 0f
            val spec = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.002f)
            animate(0f, 1f, animationSpec = spec) { value, _ ->
                val ns = (state.homeScale - scale0) * value + scale0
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
