/*
 * Drives a continuously scrolling image viewer whose GPU surface lifecycle is tied to the state's
 * init, collect and cleanup, and whose touch input is handled by surfaceGesture. Each gesture is
 * classified as a tap, long press, double tap, double-tap drag zoom, or drag/pinch, and it changes
 * state.scale, state.offsetX and the scroll position before calling invalidate. On release,
 * control passes to a fling, a scale decay or a spring animation. That animation is stored in
 * state.animationJob so the next touch can cancel it. Horizontal offset is a fraction of the
 * width, bounded by ±(scale-1)/(2·scale), so at scale 2 the bound is 0.25 and at scale 1 or below
 * it is 0.
 */
package ca.prilalin.webgpuviewer.viewer

import android.view.View
import android.view.ViewConfiguration
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.util.fastCoerceIn
import ca.prilalin.webgpuviewer.NormalMotionDurationScale
import ca.prilalin.webgpuviewer.RequestMaxRefreshRate
import ca.prilalin.webgpuviewer.waitForCleanUp
import ca.prilalin.webgpuviewer.waitForDown
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow

@Composable
fun ImageViewerContinuous(
    modifier: Modifier = Modifier,
    state: ImageViewerContinuousState
) {
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val density = LocalDensity.current

    // Fling state scoped to this composable.
    val flingDistance = remember { Animatable(0f) }
    // Spline decay depends on density, so it is rebuilt whenever density changes.
    val decay = remember(density) { splineBasedDecay<Float>(density) }
    // The platform threshold is in pixels per second; it is compared against the absolute tracker
    // velocities in surfaceGesture.
    val minFlingVelocity = remember(view) {
        ViewConfiguration.get(view.context).scaledMinimumFlingVelocity.toFloat()
    }

    // Keyed on density so that the state receives each new density value.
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
                    flingDistance = flingDistance,
                    decay = decay
                )
            }
        },
        onSurfaceChanged = remember(view, state, scope) {
            { surface, width, height ->
                try {
                    // collect runs inside try, so the finally block detaches the HDR surface and
                    // cleans up the state however the block ends, including cancellation. init
                    // must come before the resize listener, HDR attach and first invalidate.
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

/**
 * Returns false and does nothing when scale is within [minScale, maxScale]. Otherwise it springs
 * the scale to the nearest bound while keeping the point (originX, originY), measured from the
 * centre in -0.5..0.5, fixed. Example: startScale 0.5 with minScale 1 gives clamped 1 and diffEnd
 * = 1-2 = -1, so originX 0.2 shifts offsetX by -0.2, which is then clamped to the bound 0 at scale
 * 1.
 */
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
    val maxOffsetX = max(0f, (clampedScale - 1f) / (2f * clampedScale))
    val endOffsetX = (startOffsetX + originX * diffEnd)
        .coerceIn(-maxOffsetX, maxOffsetX)
    // Vertical anchoring is expressed as a pixel scroll, because vertical position lives in the
    // scroll rather than in an offset.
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
                // Progress is measured in 1/scale space, so offset and scroll match the actual
                // scale on each frame. The coercion absorbs spring overshoot. diffEnd is nonzero
                // here because the scales differ.
                val ratio = ((1f / newScale - 1f / startScale) / diffEnd).coerceIn(0f, 1f)
                state.scale = newScale
                state.offsetX = (endOffsetX - startOffsetX) * ratio + startOffsetX
                // scrollBy is relative, so only the change since the previous frame is applied;
                // lastScroll holds the total applied so far.
                state.scrollBy(endScroll * ratio - lastScroll)
                lastScroll = endScroll * ratio
                state.invalidate()
            }
        } finally {
            // Cleared even when a new touch cancels the job.
            state.scaleAnimating = false
        }
    }

    return true
}

/**
 * Does nothing when offsetX is already within bounds. Unlike the scale snap, it sets no moving
 * flag, so a touch during it still counts as a fresh gesture.
 */
private fun snapOffsetXIntoBounds(state: ImageViewerContinuousState, scope: CoroutineScope) {
    val maxOffsetX = max(0f, (state.scale - 1f) / (state.scale * 2f))
    val clamped = state.offsetX.coerceIn(-maxOffsetX, maxOffsetX)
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

/**
 * One gesture of the continuous viewer: a tap, a long tap, a double tap (zoom in, or back to the
 * home scale), a drag after a double tap (zoom, flung on release), or a drag / pinch that scrolls
 * and zooms, flung or snapped into bounds on release.
 */
internal suspend fun AwaitPointerEventScope.surfaceGesture(
    state: ImageViewerContinuousState,
    view: View,
    scope: CoroutineScope,
    doubleTapTimeout: Long,
    touchSlop: Float,
    minFlingVelocity: Float,
    flingDistance: Animatable<Float, AnimationVector1D>,
    decay: DecayAnimationSpec<Float>,
) {
    // The Initial pass lets this handler see events before child handlers.
    val down = awaitFirstDown(pass = PointerEventPass.Initial)
    view.parent?.requestDisallowInterceptTouchEvent(true)
    // Captured before cancelling. A touch that stops a fling or scale animation fires no tap and
    // starts no long-press wait.
    val wasMoving = state.flinging || state.scaleAnimating
    state.animationJob?.cancel()
    state.flinging = false
    state.scaleAnimating = false

    // Shared with the LongPressWait coroutine; while it reads true, the drag loop ignores movement
    // and no release animation runs.
    val longPress = AtomicReference<Boolean?>(false)
    val longPressJob = if (!wasMoving) {
        scope.launch(
            block = LongPressWait(
                this, longPress, state, down,
            ),
        )
    } else null

    // A non-null result sends the gesture down the tap and double-tap path; otherwise the
    // drag/pinch loop below handles it.
    val up = waitForCleanUp(down.id, doubleTapTimeout, touchSlop)
    if (up != null) {
        longPressJob?.cancel()
        val down2 = waitForDown(doubleTapTimeout)
        if (down2 == null) {
            // Tap position is reported as fractions of the width and height.
            if (!wasMoving) state.onTap?.invoke(Offset(down.position.x / state.width, down.position.y / state.height))
            // The centre is used as the origin. The offset snap runs only when the scale is
            // already within bounds.
            if (!snapScaleIntoBounds(state, scope, 0f, 0f)) snapOffsetXIntoBounds(state, scope)
            return
        }
        // Second-touch position relative to the centre, each in -0.5..0.5.
        val px = down2.position.x / state.width - 0.5f
        val py = down2.position.y / state.height - 0.5f
        if (waitForCleanUp(down2.id, doubleTapTimeout, touchSlop) != null) {
            // The 1.01 factor allows a 1% tolerance: a scale just above homeScale is still treated
            // as home and zooms in.
            if (!state.doubleTapZoomEnabled) return
            state.animationJob = scope.launch(
                block = if (state.scale > state.homeScale * 1.01f) {
                    ZoomToHome(state, py)
                } else {
                    ZoomToDoubleTap(state, px, py)
                },
            )
            return
        }

        // Drag after a double tap: moving down zooms in, up zooms out, about the second touch.
        val velocityTracker = VelocityTracker()
        velocityTracker.addPointerInputChange(down2)
        val originalScale = state.scale
        val originalOffsetX = state.offsetX
        // Atomic holders let ScaleDecay continue from the same accumulated drag and applied anchor
        // scroll.
        val totalDeltaY = AtomicReference<Float?>(0f)
        val anchorApplied = AtomicReference<Float?>(0f)
        state.scaleAnimating = true
        var willFling = false
        try {
            while (true) {
                val change = awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull { it.id == down2.id }
                if (change == null || change.isConsumed) break
                velocityTracker.addPointerInputChange(change)
                if (change.changedToUp()) break
                if (change.positionChanged()) {
                    totalDeltaY.set(totalDeltaY.get()!! + change.positionChange().y)
                    // Exponential mapping: a drag down by half the height multiplies the scale by
                    // 10, and a drag up by half the height divides it by 10, before clamping.
                    val newScale = (10f.pow(2f * totalDeltaY.get()!! / state.height) * originalScale)
                        .fastCoerceIn(state.minScale, state.maxScale)
                    val inverseDelta = 1f / newScale - 1f / originalScale
                    val maxOffsetX = max(0f, (newScale - 1f) / (2f * newScale))
                    state.scale = newScale
                    state.offsetX = (px * inverseDelta + originalOffsetX).fastCoerceIn(-maxOffsetX, maxOffsetX)
                    anchorScroll(state, anchorApplied, -py * inverseDelta * state.height)
                    state.invalidate()
                    change.consume()
                }
            }
            val velocity = velocityTracker.calculateVelocity()
            // A clamped scale has no room to move, so it flings only when the vertical speed
            // passes the threshold and the scale is strictly between the bounds.
            willFling = abs(velocity.y) > minFlingVelocity && state.scale > state.minScale && state.scale < state.maxScale
            if (willFling) {
                state.animationJob = scope.launch(
                    NormalMotionDurationScale,
                    block = ScaleDecay(
                        velocity, state, originalScale, totalDeltaY, originalOffsetX, px, py, anchorApplied,
                    ),
                )
            }
        } finally {
            // When flinging, the flag stays true for the ScaleDecay coroutine.
            if (!willFling) state.scaleAnimating = false
        }
        return
    }

    // Drag and pinch: scroll, pan and zoom about the fingers' centroid.
    val velocityTracker = VelocityTracker()
    velocityTracker.addPointerInputChange(down)
    var totalPan = Offset.Zero
    var origin = Offset.Zero
    var canceled = false
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        // A change consumed by another handler abandons the gesture with no snap or fling.
        if (event.changes.any { it.isConsumed }) {
            canceled = true
            break
        }
        // With several pointers the tracker is reset, so a fling after a pinch uses only the
        // single-finger motion that follows.
        if (event.changes.size > 1) velocityTracker.resetTracking() else velocityTracker.addPointerInputChange(event.changes[0])
        if (event.changes.none { it.pressed }) break
        val zoom = if (state.pinchZoomEnabled) event.calculateZoom() else 1f
        val pan = event.calculatePan()
        totalPan += pan
        // Moving beyond the slop or zooming cancels the pending long press.
        if (totalPan.getDistance() > touchSlop || zoom != 1f) longPressJob?.cancel()
        if (longPress.get() == true || (zoom == 1f && pan == Offset.Zero)) continue
        val centroid = event.calculateCentroid(useCurrent = true)
        origin = Offset(centroid.x / state.width - 0.5f, centroid.y / state.height - 0.5f)
        val newScale = state.scale * zoom
        val inverseDelta = 1f / newScale - 1f / state.scale
        // Pan is converted to a fraction of the width and divided by the new scale, so content
        // tracks the finger at any zoom.
        var newOffsetX = state.offsetX + origin.x * inverseDelta + pan.x / state.width / newScale
        // While pinching, the offset may leave bounds; snapping on release brings it back.
        if (zoom == 1f) {
            val maxOffsetX = max(0f, (newScale - 1f) / (2f * newScale))
            newOffsetX = newOffsetX.fastCoerceIn(-maxOffsetX, maxOffsetX)
        }
        state.offsetX = newOffsetX
        state.scale = newScale
        // Scroll combines the centroid anchor with the vertical pan in pixels divided by scale;
        // dragging down scrolls backwards.
        state.scrollBy(-origin.y * inverseDelta * state.height - pan.y / newScale)
        state.invalidate()
        event.changes.forEach { if (it.positionChanged()) it.consume() }
    }
    longPressJob?.cancel()
    if (canceled || longPress.get() == true) return
    // An out-of-range scale is snapped about the last centroid, and no fling follows.
    if (snapScaleIntoBounds(state, scope, origin.x, origin.y)) return
    val velocity = velocityTracker.calculateVelocity()
    // Either axis beyond the threshold starts a fling; otherwise only the horizontal offset is
    // eased back into bounds.
    if (abs(velocity.x) > minFlingVelocity || abs(velocity.y) > minFlingVelocity) {
        state.animationJob = scope.launch(
            NormalMotionDurationScale,
            block = Fling(state, velocity, flingDistance, decay),
        )
    } else {
        snapOffsetXIntoBounds(state, scope)
    }
}
