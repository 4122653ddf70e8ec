package androidx.compose.ui.graphics.blur

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** Vertical linear radius gradient, [start] at the top and [end] at the bottom. */
public data class BlurVerticalGradient
internal constructor(val start: Dp, val end: Dp) : BlurRadiusSpec {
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
