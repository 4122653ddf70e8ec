/*
 * Turns the raw pointer events of one gesture on the viewer into page actions: taps, double taps,
 * a one-finger zoom drag after a double tap, pinch and pan, and page-turn scrolling. The class is
 * itself the suspend lambda handed to pointer input, and each invoke follows one gesture from the
 * first down until every finger has lifted. It reads and writes the shown ImagePage from
 * state.getPage(0), along with the shared pageOffset, animationJob, firstPos and currentPos of
 * ImageViewerState. Once the fingers lift, the motion that remains is handed to coroutines
 * launched in scope. A page animation already running is cancelled at the down, so the gesture
 * starts from the page's current values.
 */
package ca.prilalin.webgpuviewer.viewer

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.util.fastCoerceIn
import ca.prilalin.webgpuviewer.NormalMotionDurationScale
import ca.prilalin.webgpuviewer.orZero
import ca.prilalin.webgpuviewer.waitForCleanUp
import ca.prilalin.webgpuviewer.waitForDown
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.pow

/**
 * Implements the suspend function type, so an instance can be passed straight to a pointer-input
 * block; the fling Animatable is created outside and used again by each gesture.
 */
internal class ImageViewerGesture(
    private val state: ImageViewerState,
    private val view: View,
    private val scope: CoroutineScope,
    private val doubleTapTimeout: Long,
    private val touchSlop: Float,
    private val minFlingVelocity: Float,
    private val fling: Animatable<Offset, AnimationVector2D>
) : suspend (AwaitPointerEventScope) -> Unit {

    override suspend fun invoke(pointerScope: AwaitPointerEventScope) {
        // AwaitPointerEventScope restricts suspension, so the gesture has to run with it as receiver.
        val gesture: suspend AwaitPointerEventScope.() -> Unit = { handleGesture() }
        gesture.invoke(pointerScope)
    }

    private suspend fun AwaitPointerEventScope.handleGesture() {
        // Listening on the Initial pass lets the viewer see each event before handlers further
        // down the tree.
        val down = awaitFirstDown(pass = PointerEventPass.Initial)

        // Read before anything is cancelled, so a down that lands during a page-turn slide takes
        // up the scroll again instead of starting a pan.
        val prevScrolling = state.pageOffset != 0f
        // The job is kept rather than cancelled here: a single tap cancels it later, a double tap
        // passes it to TapZoom, and a drag cancels it when it starts.
        val animJob = state.animationJob

        // While the shown page has no image there is nothing to move, so the gesture ends at the
        // down.
        val page = state.getPage(0) ?: return

        page.animationJob?.cancel()

        view.parent?.requestDisallowInterceptTouchEvent(true)

        // A down that interrupts a scale animation or a fling only halts it: no long-press wait
        // starts, and if it ends as a single tap onTap is not called.
        val wasScaling = page.isScaleAnimating || page.isFlinging
        if (wasScaling) {
            page.isScaleAnimating = false
            page.isFlinging = false
        }

        val longPress = AtomicReference<Boolean?>(false)
        val edgeWidth = 50f
        // With a width of 1080, downs at x < 50 or x > 1030 count as edge taps and start no
        // long-press wait.
        val edgeTap =
            down.position.x < edgeWidth || down.position.x > state.width - edgeWidth
        val longPressJob = if (!edgeTap && !wasScaling) {
            scope.launch(
                block = PageLongPressWait(this, longPress, state, down)
            )
        } else null

        // A non-null result is handled as the first finger lifting in time as a tap; null sends
        // the gesture to the drag branch.
        val up = waitForCleanUp(down.id, doubleTapTimeout, touchSlop)
        if (up != null) {
            longPressJob?.cancel()
            // A null result here means no second down arrived, so the tap is final.
            val down2 = waitForDown(doubleTapTimeout)
            if (down2 == null) {
                animJob?.cancel()
                // A single tap settles any partial page turn back to 0 and sends the page to its
                // home view.
                if (state.pageOffset != 0f) {
                    state.animationJob = scope.launch(block = PageOffsetReset(state))
                }
                page.animateTo(Offset(0.5f, 0.5f))

                if (!wasScaling) {
                    // The position is normalized to the view: a tap at (540, 960) on a 1080×1920
                    // view gives (0.5, 0.5).
                    state.onTap?.invoke(Offset(down.position.x / state.width, down.position.y / state.height))
                }
                return
            }

            // Both taps were quick, so this is a double-tap zoom; it runs in its own coroutine and
            // the handler returns at once.
            val up2 = waitForCleanUp(down2.id, doubleTapTimeout, touchSlop)
            if (up2 != null) {
                if (!state.doubleTapZoomEnabled) {
                    return
                }

                val posX = down2.position.x / state.width
                val posY = down2.position.y / state.height
                scope.launch(block = TapZoom(animJob, state, posX, posY))
                return
            }

            // The second finger stayed down and moved, so this is a double-tap-and-drag zoom; only
            // that pointer is tracked.
            val velocityTracker = VelocityTracker()
            velocityTracker.addPointerInputChange(down2)
            val pointerId = down2.id

            // The starting scale and position are fixed bases, and each event recomputes from them
            // and the summed drag, so step errors do not build up.
            val originalScale = page.scale
            val originalX = page.x
            val originalY = page.y

            // The summed vertical drag is also handed to PageScaleDecay, which is why it sits in a
            // shared reference.
            val totalDeltaY = AtomicReference<Float?>(0f)

            state.animationJob?.cancel()
            // Marks the page as scale-animating for the whole drag; the finally block clears this
            // unless a fling-zoom takes over.
            page.isScaleAnimating = true

            var willFlingZoom = false
            try {
                var drag = awaitPointerEvent(PointerEventPass.Initial)
                while (true) {
                    val trackedPointer = drag.changes.firstOrNull { it.id == pointerId }
                    // The drag ends when the tracked finger lifts, drops out of the event, or was
                    // consumed by another handler.
                    if (trackedPointer == null || trackedPointer.changedToUp() ||
                        trackedPointer.isConsumed
                    ) {
                        break
                    }

                    velocityTracker.addPointerInputChange(trackedPointer)

                    if (trackedPointer.positionChanged()) {
                        val pan = drag.calculatePan()

                        totalDeltaY.set((totalDeltaY.get() ?: 0f) + pan.y)
                        val dragY = totalDeltaY.get() ?: 0f

                        if (dragY != 0f) {
                            val offsetX = down2.position.x / state.width - 0.5f
                            val offsetY = down2.position.y / state.height - 0.5f

                            // Zoom grows exponentially with the drag: dragging down half the view
                            // height multiplies the scale by 10, a full height by 100, and
                            // dragging up half a height divides it by 10.
                            val zoomed = 10f.pow(2f * dragY / state.height)

                            page.scale = originalScale * zoomed

                            // Moves the position so the point under the second down stays in
                            // place: going from scale 1 to 2 gives inverseDelta -0.5, and a down
                            // at 0.75 of the width shifts x by 0.25 × -0.5 = -0.125.
                            val inverseDelta = 1 / page.scale - 1 / originalScale

                            page.setPos(
                                x = orZero(originalX + offsetX * inverseDelta),
                                y = orZero(originalY + offsetY * inverseDelta)
                            )

                            trackedPointer.consume()
                        }
                    }
                    drag = awaitPointerEvent(PointerEventPass.Initial)
                }

                val dragVelocity = velocityTracker.calculateVelocity()
                // A fling-zoom happens only on a vertical release faster than 200 px/s, while the
                // scale lies strictly between homeScale and maxScale.
                willFlingZoom =
                    abs(dragVelocity.y) > 200 && page.scale > page.homeScale && page.scale < page.maxScale
            } finally {
                if (!willFlingZoom) {
                    page.isScaleAnimating = false
                }
            }

            val velocity = velocityTracker.calculateVelocity()
            if (willFlingZoom) {
                // PageScaleDecay receives the same base scale, base position and summed drag that
                // the drag itself used.
                page.animationJob = scope.launch(
                    NormalMotionDurationScale,
                    block = PageScaleDecay(
                        velocity,
                        page,
                        down2,
                        state,
                        originalScale,
                        totalDeltaY,
                        originalX,
                        originalY
                    )
                )
            } else {
                val posX = down2.position.x / state.width
                val posY = down2.position.y / state.height
                // Without a fling, animateTo gets the second down's position as a fraction of the
                // view.
                page.animateTo(Offset(posX, posY))
            }
        } else {
            // A fresh drag that is not taking up a page turn first sends the page toward its home
            // view.
            if (!prevScrolling) {
                page.animateTo(Offset(0.5f, 0.5f))
            }
            animJob?.cancel()

            // A fling needs the last real movement to fall within 100 ms of the last event, so a
            // finger that rested before lifting does not fling.
            var eventTime = down.uptimeMillis
            var moveTime = down.uptimeMillis
            var totalPan = Offset.Zero
            var scrolling = prevScrolling
            var singleTouch = true
            // The last pinch centre as a fraction of the view; when there is no fling the release
            // animates toward it, or toward the centre after a plain pan.
            var fpos = Offset(0.5f, 0.5f)

            if (prevScrolling) {
                // Taking up a page turn resets the transition's start point to this down.
                state.firstPos = down.position
            }

            val velocityTracker = VelocityTracker()
            velocityTracker.addPointerInputChange(down)

            page.animationJob?.cancel()

            var canceled = false
            try {
                var move = awaitPointerEvent(PointerEventPass.Initial)
                while (true) {
                    // A change consumed anywhere cancels the whole gesture, and no settle or fling
                    // follows.
                    canceled = move.changes.any { it.isConsumed }
                    if (canceled) {
                        longPressJob?.cancel()
                    } else {
                        eventTime = move.changes[0].uptimeMillis
                        if (move.changes[0].positionChanged()) {
                            moveTime = move.changes[0].uptimeMillis
                        }

                        val pos = move.calculateCentroid(useCurrent = true)

                        // Set when a second finger joins a single-finger drag; that event only resets tracking.
                        var pointerCountChanged = false
                        // More than one finger, all of them pressed, is treated as a pinch.
                        if (move.changes.size > 1 && move.changes.all { it.pressed }) {
                            page.isScaleAnimating = true

                            // When a second finger joins a one-finger pan, tracking restarts so
                            // the jump in the centroid gives no false pan or velocity; the pinch
                            // begins on the next event.
                            if (singleTouch && !scrolling) {
                                longPressJob?.cancel()
                                velocityTracker.resetTracking()
                                totalPan = Offset.Zero
                                pointerCountChanged = true
                            }

                            // While a page turn is under way, extra fingers do not pinch and the
                            // scroll keeps going.
                            if (!scrolling) {
                                velocityTracker.addPointerInputChange(move.changes[0])
                                singleTouch = false
                                fpos = Offset(pos.x / state.width, pos.y / state.height)
                            }
                        } else {
                            page.isScaleAnimating = false

                            if (singleTouch) {
                                velocityTracker.addPointerInputChange(move.changes[0])
                            }
                        }

                        if (!pointerCountChanged) {
                            val pan = move.calculatePan()

                            // The check runs before this event's pan is added, so the long press
                            // is cancelled one event after the total passes touchSlop.
                            if (totalPan.getDistance() > touchSlop) {
                                longPressJob?.cancel()
                            }

                            totalPan += pan

                            if (scrolling) {
                                val lastOffset = state.pageOffset
                                // if vertical scrolling delta y else delta x
                                val delta = if (state.isVertical) {
                                    -pan.y / state.height
                                } else {
                                    -pan.x / state.width
                                }
                                // Dragging up 480 px on a 1920 px vertical view adds 0.25 to
                                // pageOffset; its setter turns the page once the offset reaches
                                // ±1.
                                state.pageOffset += delta
                                // When the page offset changes from positive to negative or vice versa as a result of scrolling, reset the offset to 0.
                                if (lastOffset > 0f && state.pageOffset <= 0f || lastOffset < 0f && state.pageOffset >= 0f) {
                                    state.pageOffset = 0f
                                    scrolling = false
                                    totalPan = Offset.Zero
                                }
                                // Update currentPosition with the latest pointer position.
                                state.currentPos = move.changes[0].position
                                state.invalidate()
                                // Consume the changes of all pointers that moved.
                                move.changes.forEach {
                                    if (it.positionChanged()) it.consume()
                                }
                            } else {
                                // With pinch zoom disabled the zoom factor stays at 1, leaving
                                // only the pan.
                                val zoomChange = if (state.pinchZoomEnabled) move.calculateZoom() else 1f
                                if (zoomChange != 1f || pan != Offset.Zero) {
                                    var gestureScale = page.scale * zoomChange
                                    // Drives the shift that keeps the centroid fixed while
                                    // zooming: going from scale 1 to 2 gives -0.5.
                                    val scaleDiff = 1 / gestureScale - 1 / page.scale

                                    // The pan is divided by the scale so the content follows the
                                    // finger at any zoom.
                                    var newTransX = page.x + pan.x / state.width / page.scale
                                    var newTransY = page.y + pan.y / state.height / page.scale

                                    // Apply the offset caused by pinch zooming centered in the middle of the screen.
                                    newTransX += scaleDiff * (pos.x / state.width - 0.5f)
                                    newTransY += scaleDiff * (pos.y / state.height - 0.5f)

                                    val minX = page.minX(gestureScale)
                                    val maxX = page.maxX(gestureScale)
                                    val minY = page.minY(gestureScale)
                                    val maxY = page.maxY(gestureScale)

                                    // Only a one-finger drag is clamped and can spill over into a
                                    // page turn; a pinch may go past the bounds until release.
                                    if (singleTouch) {
                                        val clampTransX = newTransX.fastCoerceIn(minX, maxX)
                                        val clampTransY = newTransY.fastCoerceIn(minY, maxY)

                                        // newTrans will depend on the scroll direction.
                                        val newTrans = if (state.isVertical) newTransY else newTransX
                                        // clampTrans will depend on the scroll direction.
                                        val clampTrans = if (state.isVertical) clampTransY else clampTransX
                                        // How far the pan pushed past the bounds along the turn
                                        // axis.
                                        val overflow = newTrans - clampTrans

                                        // A turn starts only when the content is already at its
                                        // edge and the drag runs mostly along the turn axis, for
                                        // example a totalPan of (30, -200) on a vertical view.
                                        val scrollDetected = overflow != 0f &&
                                                // totalPan will depend on the scroll direction.
                                                (if (state.isVertical) abs(totalPan.y) > abs(totalPan.x) else abs(
                                                    totalPan.x
                                                ) > abs(totalPan.y))

                                        if (scrollDetected) {
                                            // Animate the page back to its home view.
                                            page.animateTo(Offset(0.5f, 0.5f))

                                            scrolling = true
                                            state.firstPos = down.position
                                            // Adjust pageOffset
                                            state.pageOffset += -overflow * page.scale
                                            state.invalidate()
                                        }

                                        newTransX = clampTransX
                                        newTransY = clampTransY
                                    }

                                    page.scale = gestureScale
                                    page.setPos(
                                        x = orZero(newTransX),
                                        y = orZero(newTransY)
                                    )

                                    move.changes.forEach {
                                        if (it.positionChanged()) it.consume()
                                    }
                                }
                            }
                        }
                    }

                    // The loop ends on cancellation or once every pointer has lifted.
                    if (canceled || move.changes.all { !it.pressed }) {
                        break
                    }
                    move = awaitPointerEvent(PointerEventPass.Initial)
                }
            } finally {
                // Cleared even when the coroutine is cancelled in the middle of the gesture.
                page.isScaleAnimating = false
            }

            longPressJob?.cancel()

            // Trigger fling or spring back
            if (longPress.get() != true && !canceled) {
                // Nothing is settled or flung after a long press or a cancelled gesture.
                if (scrolling) {
                    // Release velocity in pages per second along the scroll direction.
                    val pagesPerSecond =
                        if (state.isVertical) -velocityTracker.calculateVelocity().y / state.height
                        else -velocityTracker.calculateVelocity().x / state.width
                    // Checked in order: a release against the current offset faster than 0.5
                    // pages/s goes back to 0; faster than 1 page/s goes one page that way if the
                    // page exists; past halfway goes on; otherwise back to 0. For example, offset
                    // 0.3 released at 1.5 pages/s with a next page targets 1.
                    val targetPageOffset = if (state.pageOffset > 0f &&
                        pagesPerSecond < -0.5f || state.pageOffset < 0f && pagesPerSecond > 0.5f
                    ) {
                        0f // scroll opposite direction to prev offset value
                    } else if (pagesPerSecond > 1f && state.haveNext) {
                        1f
                    } else if (pagesPerSecond < -1f && state.havePrev) {
                        -1f
                    } else if (state.pageOffset > 0.5f && state.haveNext) {
                        1f
                    } else if (state.pageOffset < -0.5f && state.havePrev) {
                        -1f
                    } else {
                        0f
                    }

                    state.animationJob = scope.launch(
                        block = PageOffsetSettle(
                            state,
                            targetPageOffset,
                            pagesPerSecond
                        )
                    )
                } else {
                    val minX = page.minX(page.scale)
                    val maxX = page.maxX(page.scale)
                    val minY = page.minY(page.scale)
                    val maxY = page.maxY(page.scale)

                    val velocity = velocityTracker.calculateVelocity()

                    // A fling needs the scale within its bounds, the finger still moving during
                    // the last 100 ms, speed above minFlingVelocity on some axis, and x or y
                    // inside its bounds.
                    if (page.scale >= page.minScale &&
                        page.scale <= page.maxScale &&
                        eventTime - moveTime < 100 &&
                        (abs(velocity.x) > minFlingVelocity || abs(velocity.y) > minFlingVelocity) &&
                        (page.x.fastCoerceIn(minX, maxX) == page.x ||
                                page.y.fastCoerceIn(minY, maxY) == page.y)
                    ) {
                        // The bounds computed at the current scale are passed along with the
                        // fling.
                        page.animationJob = scope.launch(
                            NormalMotionDurationScale,
                            block = PageFling(
                                page,
                                fling,
                                velocity,
                                state,
                                minX,
                                maxX,
                                minY,
                                maxY
                            )
                        )
                    } else {
                        page.animateTo(fpos)
                    }
                }
            }
        }
    }
}
