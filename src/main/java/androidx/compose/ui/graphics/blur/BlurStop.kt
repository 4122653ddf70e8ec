package androidx.compose.ui.graphics.blur

import androidx.compose.ui.unit.Dp

/** A blur [radius] at [fraction] (0 at the gradient's start, 1 at its end) of a multi-stop gradient. */
public data class BlurStop(public val fraction: Float, public val radius: Dp)
