/*
 * Suspends for the platform's long-press timeout, then sets the shared flag and reports the first
 * touch position normalized to the view size. If the coroutine is cancelled during the delay,
 * neither the flag nor the callback fires.
 */
package ca.prilalin.webgpuviewer.viewer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits for the long press timeout, then invokes the long-press callback.
 * Sets [longPressed] to true before invoking the callback.
 */
internal class LongPressWait(
    private val gestureScope: AwaitPointerEventScope,
    private val longPressed: AtomicReference<Boolean?>,
    private val state: ImageViewerContinuousState,
    private val firstDown: PointerInputChange,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launchScope: CoroutineScope) {
        delay(gestureScope.viewConfiguration.longPressTimeoutMillis.toDuration(DurationUnit.MILLISECONDS))
        // The flag is set before the callback, so anything reading it during the callback sees
        // true.
        longPressed.set(true)
        // Dividing by the view size gives fractions, e.g. x=540 in a 1080-wide view becomes 0.5.
        state.onLongTap?.invoke(
            Offset(
                x = firstDown.position.x / state.width,
                y = firstDown.position.y / state.height,
            )
        )
    }
}
