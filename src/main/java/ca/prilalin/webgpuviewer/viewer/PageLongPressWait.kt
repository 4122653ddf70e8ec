/*
 * Waits out the long-press timeout from the pointer scope's view configuration, then sets the
 * shared flag to true and calls the state's long-tap callback, if there is one, with the first
 * touch point as a fraction of the view's size.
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
 * After the system's long-press timeout, marks [longPressed] and reports the touch point
 * (normalized to the view) to the state's long-tap callback.
 */
internal class PageLongPressWait(
    private val awaitScope: AwaitPointerEventScope, private val longPressed: AtomicReference<Boolean?>,
    private val state: ImageViewerState, private val firstDown: PointerInputChange,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If this coroutine is cancelled during the delay, the flag stays unset and no callback
        // runs.
        delay(awaitScope.viewConfiguration.longPressTimeoutMillis.toDuration(DurationUnit.MILLISECONDS))
        longPressed.set(true)
        state.onLongTap?.invoke(
            Offset(
                firstDown.position.x / state.width,
                firstDown.position.y / state.height,
            ),
        )
    }
}
