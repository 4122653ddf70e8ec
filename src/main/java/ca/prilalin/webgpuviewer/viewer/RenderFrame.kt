package ca.prilalin.webgpuviewer.viewer

import android.util.Log
import ca.prilalin.webgpuviewer.renderer.FrameResult
import ca.prilalin.webgpuviewer.renderer.WebGpuRenderer
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one frame of the [snapshot] and dispatches on the outcome: schedule another
 * attempt, report (once) that nothing can be drawn, or accept the frame.
 */
internal class RenderFrame(
    private val state: ImageViewerState, private val snapshot: Any,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (state.renderer.render { encoder, target -> state.renderSnapshot(encoder, target, snapshot) }) {
            FrameResult.Retry -> state.invalidate()
            FrameResult.Unavailable -> if (!state.reportedUnavailable) {
                state.reportedUnavailable = true
                val reason = WebGpuRenderer.unavailableReason ?: "no render surface"
                Log.e("ImageViewerState", "Nothing can be drawn: $reason")
                state.onRenderUnavailable?.let { runCatching { it(reason) } }
            }
            // The frame committed, so there is nothing to claim again until the renderer
            // next stops being able to draw.
            FrameResult.Drawn -> state.reportedUnavailable = false
        }
    }
}
