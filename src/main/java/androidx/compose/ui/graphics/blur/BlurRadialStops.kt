/*
 * Holds a radial multi-stop blur gradient around a center and renders it through
 * ActualProgressiveBlurEffect. The resolve methods convert the center and fall-off radius against
 * a layer size and density.
 */
package androidx.compose.ui.graphics.blur

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

/** Radial multi-stop radius gradient. */
public data class BlurRadialStops
/**
 * Stops come sorted by fraction with 2 to 16 entries. Through the factory, fallOffRadius is either
 * Dp.Infinity, which is the default, or a finite value above zero.
 */
internal constructor(
    public val stops: List<BlurStop>,
    public val center: DpOffset,
    public val fallOffRadius: Dp,
) : BlurRadiusSpec {
    override fun createRenderEffect(
        size: Size,
        density: Density,
        edgeTreatment: TileMode,
    ): RenderEffect = ActualProgressiveBlurEffect(this, size, density, edgeTreatment)

    public fun resolveBlurCenter(size: Size, density: Density): Offset =
        resolveGradientCenter(center, size, density)

    public fun resolveFallOffRadius(size: Size, density: Density): Float =
        resolveGradientRadius(fallOffRadius, size, density)
}
