package eu.kanade.tachiyomi.ui.reader

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The layer above the viewer in the reader's layout; it takes no touches. */
class ReaderNavigationOverlayView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet)
