package androidx.compose.ui.graphics.blur

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density

/** Vertical multi-stop radius gradient. */
public data class BlurVerticalStops
internal constructor(public val stops: List<BlurStop>) : BlurRadiusSpec {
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
