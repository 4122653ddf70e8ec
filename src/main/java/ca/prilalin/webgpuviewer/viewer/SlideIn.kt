package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Animates the slide offset from half the height in the given direction back
 * to zero. Afterwards resets the slide offset to zero — but skips the reset if
 * the state's animation job no longer points to this coroutine's job (meaning
 * a new animation has taken over).
 */
internal class SlideIn(
    private val direction: Int,
    private val state: ImageViewerContinuousState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val start = direction * state.height / 2f
            animate(
                initialValue = start,
                targetValue = 0f,
                animationSpec = spring(
                    stiffness = Spring.StiffnessMediumLow,
                    visibilityThreshold = 0.5f,
                ),
            ) { value, _ ->
                state.slideOffset = value
                state.invalidate()
            }
        } finally {
            if (state.animationJob == scope.coroutineContext[Job]) {
                state.slideOffset = 0f
                state.invalidate()
            }
        }
    }
}
