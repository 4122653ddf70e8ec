/*
 * Springs the state's page offset from its current value back to 0, starting at rest, and writes
 * each frame's value into the state, then invalidates it so the view redraws.
 */
package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

internal class PageOffsetReset(
    private val state: ImageViewerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val anim = Animatable(state.pageOffset)
        anim.animateTo(
            targetValue = 0f,
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.002f),
        ) {
            state.pageOffset = value
            state.invalidate()
        }
    }
}
