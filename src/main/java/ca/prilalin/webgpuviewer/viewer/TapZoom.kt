/*
 * Toggles zoom on a tap. Once any page turn in progress has finished, the page at index 0 animates
 * toward the tap point, going to its double-tap scale when at home scale and back to home scale
 * otherwise.
 */
package ca.prilalin.webgpuviewer.viewer

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// ===== Tap-to-zoom animation =====

internal class TapZoom(
    private val pageTurnJob: Job?,
    private val state: ImageViewerState,
    private val tapX: Float,
    private val tapY: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pageTurnJob?.join()

        val page = state.getPage(0) ?: return
        if (page.atHomeScale) {
            page.animateTo(
                position = Offset(tapX, tapY),
                scaleTarget = page.doubleTapScale,
            )
        } else {
            page.animateTo(
                position = Offset(tapX, tapY),
                scaleTarget = page.homeScale,
            )
        }
    }
}
