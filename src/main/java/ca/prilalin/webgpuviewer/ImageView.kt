/*
 * Hosts the Compose image viewer inside a classic View hierarchy and ties the view's window
 * lifecycle to the Hdr renderer. Layout direction is fixed when state is built, either from
 * android:orientation via the two-argument constructor or from the flags. Attaching to a window
 * registers this view as the color-mode host, detaching passes null, and regaining focus asks Hdr
 * to resync presentation.
 */
package ca.prilalin.webgpuviewer

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import ca.prilalin.webgpuviewer.renderer.Hdr
import ca.prilalin.webgpuviewer.viewer.ImageViewer
import ca.prilalin.webgpuviewer.viewer.ImageViewerState

/**
 * A View-style wrapper around [ImageViewer].
 *
 * [ImageViewer] and its state ([ImageViewerState]) are Compose-first APIs. This lets an XML-based
 * View hierarchy host the viewer using an [AbstractComposeView].
 */
open class ImageView(
    context: Context,
    attrs: AttributeSet? = null,
    isVertical: Boolean = false,
    isReversed: Boolean = false,
) : AbstractComposeView(context, attrs) {

    /**
     * Created once per view; subclasses override it with their own state type so Content can pass
     * the matching state.
     */
    open val state: ImageViewerState =
        ImageViewerState(isVertical, isReversed)

    // Reads android:orientation from the layout; a value of 1 means vertical.
    constructor(context: Context, attrs: AttributeSet? = null) : this(
        context,
        attrs,
        isVertical = context
            .obtainStyledAttributes(
                attrs,
                intArrayOf(android.R.attr.orientation),
            )
            .let {
                // Index 0 is the only requested attribute; the default 0 equals HORIZONTAL, so a
                // missing attribute gives a horizontal viewer.
                val orientation = it.getInt(0, 0)
                // Recycled before comparing, since the TypedArray must not be read afterward.
                it.recycle()
                orientation == LinearLayout.VERTICAL
            },
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Hdr.attachColorModeHost(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Hdr.attachColorModeHost(null)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing focus does nothing.
        if (hasWindowFocus) {
            Hdr.resyncPresentation()
        }
    }

    @Composable
    override fun Content() {
        ImageViewer(
            state = state,
        )
    }
}
