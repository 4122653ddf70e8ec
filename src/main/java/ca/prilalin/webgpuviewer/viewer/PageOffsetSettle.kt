/*
 * Springs the state's page offset to target, starting with the given velocity, and writes each
 * frame's value into the state before invalidating it.
 */
package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

internal class PageOffsetSettle(
    private val state: ImageViewerState,
    private val target: Float,
    private val initialVelocity: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val anim = Animatable(state.pageOffset)
        // Keeps the value within -1..1, so a spring overshoot that reaches a bound stops the
        // animation there instead of passing it.
        anim.updateBounds(-1f, 1f)
        anim.animateTo(
            targetValue = target,
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.002f),
            initialVelocity = initialVelocity,
        ) {
            state.pageOffset = value
            state.invalidate()
        }
    }
}
