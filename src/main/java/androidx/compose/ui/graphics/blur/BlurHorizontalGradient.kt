/*
 * Holds a horizontal blur radius gradient and renders it by passing itself, the layer size,
 * density and edge mode to ActualProgressiveBlurEffect.
 */
package androidx.compose.ui.graphics.blur

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** Horizontal linear radius gradient. */
public data class BlurHorizontalGradient
/**
 * BlurRadiusSpec.horizontalGradient reaches this after rejecting negative or NaN radii.
 */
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
