/*
 * Hosts an image viewer on a drawing surface. It feeds screen density and a top cutout offset into
 * ImageViewerState, and sends each pointer gesture to ImageViewerGesture together with a shared
 * fling animation. The state's lifetime is tied to the surface callback: it is initialised,
 * resized, invalidated and collected there, and always cleaned up when that block exits.
 */
package ca.prilalin.webgpuviewer.viewer

import android.view.ViewConfiguration
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import ca.prilalin.webgpuviewer.RequestMaxRefreshRate

@Composable
fun ImageViewer(modifier: Modifier = Modifier, state: ImageViewerState) {
    val coroutineScope = rememberCoroutineScope()

    // A two-axis Offset animation remembered across recompositions and handed to the gesture
    // handler, so fling motion survives recomposition.
    val fling = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    val composeView = LocalView.current
    val pixelDensity = LocalDensity.current
    // Minimum fling velocity in pixels per second, recomputed only when the hosting view changes.
    val minFlingVelocity = remember(composeView) {
        ViewConfiguration.get(composeView.context).scaledMinimumFlingVelocity.toFloat()
    }
    // Top inset of the display cutout; falls back to the status bar height when it reports zero.
    val displayCutoutTop = WindowInsets.displayCutout.getTop(density = pixelDensity)
    // localContext is non-null exactly when displayCutoutTop is 0, which is the only branch that
    // dereferences it.
    val localContext = if (displayCutoutTop == 0) { LocalContext.current } else { null }
    val cutoutHeight = if (displayCutoutTop != 0) {
        displayCutoutTop.toFloat()
    } else {
        localContext!!.resources.run {
            val res = getIdentifier("status_bar_height", "dimen", "android")
            getDimensionPixelSize(res).toFloat()
        }
    }

    LaunchedEffect(pixelDensity) {
        state.setDensity(pixelDensity)
    }

    // Keyed on both values, so toggling avoidCutout or a cutout change sends a new offset; with
    // avoidance off the offset is 0.
    LaunchedEffect(state.avoidCutout, cutoutHeight) {
        state.setCutoutTopPx(if (state.avoidCutout) cutoutHeight else 0f)
    }

    RequestMaxRefreshRate()

    val surfaceModifier = modifier
        .fillMaxSize()
        .pointerInput(Unit) {
            val doubleTapTimeout = viewConfiguration.doubleTapTimeoutMillis
            val touchSlop = viewConfiguration.touchSlop
            awaitEachGesture(
                ImageViewerGesture(
                    state,
                    composeView,
                    coroutineScope,
                    doubleTapTimeout,
                    touchSlop,
                    minFlingVelocity,
                    fling
                )
            )
        }

    ViewerSurface(surfaceModifier) { surface, initialWidth, initialHeight ->
        // Runs for the lifetime of the surface; the state is cleaned up once collecting ends.
        try {
            attachHdrDisplay(composeView)
            // init has to run before the resize listener and invalidate, which act on what it sets
            // up.
            state.init(
                coroutineScope = coroutineScope,
                surface = surface,
                initialWidth = initialWidth,
                initialHeight = initialHeight
            )
            surface.onChanged { width, height -> state.resize(width, height) }
            attachHdrSurface(composeView)
            state.invalidate()
            state.collect()
        } finally {
            // Runs on cancellation, normal return or exception, detaching HDR before the state is
            // released.
            attachHdrSurface(null)
            state.cleanup()
        }
    }
}
