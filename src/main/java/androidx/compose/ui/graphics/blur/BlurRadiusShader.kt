/*
 * Wraps an app-supplied shader builder with a declared maximum radius and renders it through
 * ActualProgressiveBlurEffect.
 */
package androidx.compose.ui.graphics.blur

import android.graphics.Shader
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * As a plain class, equals is identity, so two specs with the same maxRadius and block still
 * compare unequal.
 */
public class BlurRadiusShader
internal constructor(
    public val maxRadius: Dp,
    public val shaderBlock: (Density, Size) -> Shader,
) : BlurRadiusSpec {
    override fun createRenderEffect(
        size: Size,
        density: Density,
        edgeTreatment: TileMode,
    ): RenderEffect = ActualProgressiveBlurEffect(this, size, density, edgeTreatment)

    override fun toString(): String = "BlurRadiusShader(maxRadius=$maxRadius, shaderBlock=$shaderBlock)"
}
