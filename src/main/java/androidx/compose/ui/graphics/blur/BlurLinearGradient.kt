/*
 * Holds a linear blur gradient with startRadius at start and endRadius at end, and renders it
 * through ActualProgressiveBlurEffect with size, density and edge mode.
 */
package androidx.compose.ui.graphics.blur

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

public data class BlurLinearGradient
/**
 * BlurRadiusSpec.linearGradient checks only that the two radii are non-negative; the start and end
 * offsets pass through unchecked.
 */
internal constructor(
    public val start: DpOffset,
    public val end: DpOffset,
    public val startRadius: Dp,
    public val endRadius: Dp,
) : BlurRadiusSpec {
    override fun createRenderEffect(
        size: Size,
        density: Density,
        edgeTreatment: TileMode,
    ): RenderEffect =
        ActualProgressiveBlurEffect(
            spec = this,
            size = size,
            density = density,
            edgeTreatment = edgeTreatment,
        )
}
