/*
 * Holds a linear multi-stop blur gradient running from start to end, and renders it through
 * ActualProgressiveBlurEffect with size, density and edge mode.
 */
package androidx.compose.ui.graphics.blur

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset

/** Linear multi-stop radius gradient. */
public data class BlurLinearStops
/**
 * Stops arrive sorted by fraction with 2 to 16 entries, while start and end are not checked.
 */
internal constructor(
    public val start: DpOffset,
    public val end: DpOffset,
    public val stops: List<BlurStop>,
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
