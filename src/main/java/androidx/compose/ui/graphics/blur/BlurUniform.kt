package androidx.compose.ui.graphics.blur

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** The same blur radius everywhere. */
public data class BlurUniform internal constructor(public val radius: Dp) : BlurRadiusSpec {
    override fun createRenderEffect(
        size: Size,
        density: Density,
        edgeTreatment: TileMode,
    ): RenderEffect {
        val radiusPx = with(density) { radius.toPx() }
        return BlurEffect(radiusPx, radiusPx, edgeTreatment)
    }
}
