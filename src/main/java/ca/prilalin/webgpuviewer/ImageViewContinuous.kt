/*
 * Subclasses ImageView to show the continuous viewer while keeping the parent's Hdr attach, detach
 * and focus handling.
 */
package ca.prilalin.webgpuviewer

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import ca.prilalin.webgpuviewer.viewer.ImageViewerContinuous
import ca.prilalin.webgpuviewer.viewer.ImageViewerContinuousState

/**
 * View-style wrapper around [ImageViewerContinuous], using an Android [android.view.View].
 */
class ImageViewContinuous(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    /**
     * Narrows state to the continuous type that ImageViewerContinuous needs; it is built with no
     * orientation arguments.
     */
    override val state: ImageViewerContinuousState =
        ImageViewerContinuousState()

    @Composable
    override fun Content() {
        ImageViewerContinuous(
            state = state,
        )
    }
}
