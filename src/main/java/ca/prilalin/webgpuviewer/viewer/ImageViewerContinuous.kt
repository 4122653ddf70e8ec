package ca.prilalin.webgpuviewer.viewer

import android.view.ViewConfiguration
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.util.fastCoerceIn
import ca.prilalin.webgpuviewer.RequestMaxRefreshRate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.max

@Composable
fun ImageViewerContinuous(
    modifier: Modifier = Modifier,
    state: ImageViewerContinuousState
) {
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val density = LocalDensity.current

    // Fling state scoped to this composable.
    val flingX = remember { Animatable(0f) }
    val decay = remember(density) { splineBasedDecay<Float>(density) }
    val minFlingVelocity = remember(view) {
        ViewConfiguration.get(view.context).scaledMinimumFlingVelocity.toFloat()
    }

    LaunchedEffect(density) {
        state.density = density
    }

    RequestMaxRefreshRate()

    ViewerSurface(
        modifier = modifier.fillMaxSize().pointerInput(Unit) {
            val doubleTapTimeout = viewConfiguration.doubleTapTimeoutMillis
            val touchSlop = viewConfiguration.touchSlop

            awaitEachGesture {
                surfaceGesture(
                    state = state,
                    view = view,
                    scope = scope,
                    doubleTapTimeout = doubleTapTimeout,
                    touchSlop = touchSlop,
                    minFlingVelocity = minFlingVelocity,
                    flingX = flingX,
                    decay = decay
                )
            }
        },
        onSurfaceChanged = remember(view, state, scope) {
            { surface, width, height ->
                try {
                    attachHdrDisplay(view)
                    with(state) {
                        init(scope, surface, width, height)
                        surface.onChanged { w, h -> resize(w, h) }
                        attachHdrSurface(view)
                        invalidate()
                        collect()
                    }
                } finally {
                    attachHdrSurface(null)
                    state.cleanup()
                }
            }
        }
    )
}

private fun snapScaleIntoBounds(
    state: ImageViewerContinuousState,
    scope: CoroutineScope,
    originX: Float,
    originY: Float
): Boolean {
    val startScale = state.scale
    val clampedScale = startScale.fastCoerceIn(state.minScale, state.maxScale)
    if (clampedScale == startScale) return false

    // Use 1/scale for the anchor point so scrollBy and offsetX use consistent math
    val diffEnd = 1f / clampedScale - 1f / startScale
    val startOffsetX = state.offsetX
    val halfPage = max(0f, (clampedScale - 1f) / (2f * clampedScale))
    val endOffsetX = (startOffsetX + originX * diffEnd)
        .coerceIn(-halfPage, halfPage)
    val endScroll = -originY * diffEnd * state.height

    state.animationJob = scope.launch {
        state.scaleAnimating = true
        try {
            var lastScroll = 0f
            animate(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.002f)
            ) { value, _ ->
                val newScale = (clampedScale - startScale) * value + startScale
                val ratio = ((1f / newScale - 1f / startScale) / diffEnd).coerceIn(0f, 1f)
                state.scale = newScale
                state.offsetX = (endOffsetX - startOffsetX) * ratio + startOffsetX
                state.scrollBy(endScroll * ratio - lastScroll)
                lastScroll = endScroll * ratio
                state.invalidate()
            }
        } finally {
            state.scaleAnimating = false
        }
    }

    return true
}

private fun snapOffsetXIntoBounds(state: ImageViewerContinuousState, scope: CoroutineScope) {
    val halfPage = max(0f, (state.scale - 1f) / (state.scale * 2f))
    val clamped = state.offsetX.coerceIn(-halfPage, halfPage)
    if (clamped == state.offsetX) return

    state.animationJob = scope.launch {
        val startOffsetX = state.offsetX
        animate(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.002f)
        ) { value, _ ->
            state.offsetX = (clamped - startOffsetX) * value + startOffsetX
            state.invalidate()
        }
    }
}
