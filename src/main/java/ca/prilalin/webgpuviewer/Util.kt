package ca.prilalin.webgpuviewer

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.MotionDurationScale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.platform.LocalView

/** [value], or 0 when it is not a finite number. */
@JvmName("orZeroOf")
fun orZero(value: Float): Float = value.orZero()

/** This value, or 0 when it is not a finite number. */
fun Float.orZero(): Float = if (isFinite()) this else 0f

/** Runs animations at their normal speed, whatever the system's animator duration scale. */
object NormalMotionDurationScale : MotionDurationScale {
    override val scaleFactor: Float get() = 1f
}

/**
 * Waits for the pointer [pointerId] to lift without moving further than [touchSlop] and without
 * a second pointer joining, within [timeout] ms. Returns the up change, or null otherwise.
 */
suspend fun AwaitPointerEventScope.waitForCleanUp(
    pointerId: PointerId,
    timeout: Long,
    touchSlop: Float,
): PointerInputChange? = withTimeoutOrNull(timeout) {
    var start: Offset? = null
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val change = event.changes.firstOrNull { it.id == pointerId }
        if (change == null || event.changes.size > 1 || change.isConsumed) return@withTimeoutOrNull null
        if (change.changedToUp()) return@withTimeoutOrNull change
        val from = start ?: change.previousPosition.also { start = it }
        if ((change.position - from).getDistance() > touchSlop) return@withTimeoutOrNull null
    }
    @Suppress("UNREACHABLE_CODE")
    null
}

/** Waits up to [timeout] ms for a pointer to go down; returns its change, or null. */
suspend fun AwaitPointerEventScope.waitForDown(timeout: Long): PointerInputChange? =
    withTimeoutOrNull(timeout) {
        var down: PointerInputChange? = null
        while (down == null) {
            down = awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull { it.changedToDown() }
        }
        down
    }

/** Asks the window for the display's highest refresh rate while this composable is shown. */
@Composable
fun RequestMaxRefreshRate() {
    val view = LocalView.current
    DisposableEffect(view) {
        val window = view.context.findActivity()?.window
        val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) view.display else null
        val previous = window?.attributes?.preferredDisplayModeId ?: 0
        val best = display?.supportedModes?.maxByOrNull { it.refreshRate }
        if (window != null && best != null) {
            window.attributes = window.attributes.apply { preferredDisplayModeId = best.modeId }
        }
        onDispose {
            if (window != null && best != null) {
                window.attributes = window.attributes.apply { preferredDisplayModeId = previous }
            }
        }
    }
}

internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
