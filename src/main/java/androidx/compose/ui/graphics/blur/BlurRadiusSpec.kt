package androidx.compose.ui.graphics.blur

import android.graphics.Shader
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.throwIllegalArgumentException
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

/** A declarative blur radius description resolved at draw time against a layer [Size]. */
public sealed interface BlurRadiusSpec {
    public fun createRenderEffect(
        size: Size,
        density: Density,
        edgeTreatment: TileMode = TileMode.Clamp,
    ): RenderEffect

    public companion object {
        /** Uniform blur in every direction. */
        public fun uniform(radius: Dp): BlurRadiusSpec {
            radius.requireNonNegative("radius")
            return BlurUniform(radius)
        }

        /** Vertical endpoint gradient from [startRadius] to [endRadius]. */
        public fun verticalGradient(startRadius: Dp, endRadius: Dp): BlurRadiusSpec {
            startRadius.requireNonNegative("startRadius")
            endRadius.requireNonNegative("endRadius")
            return BlurVerticalGradient(startRadius, endRadius)
        }

        /** Vertical multi-stop gradient. [stops] must contain 2 to 16 stops; they are sorted by fraction. */
        public fun verticalGradient(stops: List<BlurStop>): BlurRadiusSpec =
            BlurVerticalStops(stops.validatedStops())

        /** Horizontal endpoint gradient from [startRadius] to [endRadius]. */
        public fun horizontalGradient(startRadius: Dp, endRadius: Dp): BlurRadiusSpec {
            startRadius.requireNonNegative("startRadius")
            endRadius.requireNonNegative("endRadius")
            return BlurHorizontalGradient(startRadius, endRadius)
        }

        /** Horizontal multi-stop gradient. [stops] must contain 2 to 16 stops; they are sorted by fraction. */
        public fun horizontalGradient(stops: List<BlurStop>): BlurRadiusSpec =
            BlurHorizontalStops(stops.validatedStops())

        /** General linear gradient from [startRadius] at [start] to [endRadius] at [end]. */
        public fun linearGradient(
            start: DpOffset,
            end: DpOffset,
            startRadius: Dp,
            endRadius: Dp,
        ): BlurRadiusSpec {
            startRadius.requireNonNegative("startRadius")
            endRadius.requireNonNegative("endRadius")
            return BlurLinearGradient(start, end, startRadius, endRadius)
        }

        /** General linear gradient backed by stops from [start] to [end]. */
        public fun linearGradient(
            start: DpOffset,
            end: DpOffset,
            stops: List<BlurStop>,
        ): BlurRadiusSpec = BlurLinearStops(start, end, stops.validatedStops())

        /**
         * Radial gradient from [startRadius] to [endRadius] around [center]. [fallOffRadius] must be
         * positive when finite.
         */
        public fun radialGradient(
            startRadius: Dp,
            endRadius: Dp,
            center: DpOffset = DpOffset.Unspecified,
            fallOffRadius: Dp = Dp.Infinity,
        ): BlurRadiusSpec {
            startRadius.requireNonNegative("startRadius")
            endRadius.requireNonNegative("endRadius")
            fallOffRadius.requirePositiveFallOff()
            return BlurRadialGradient(startRadius, endRadius, center, fallOffRadius)
        }

        /** Multi-stop radial gradient around [center]. */
        public fun radialGradient(
            stops: List<BlurStop>,
            center: DpOffset = DpOffset.Unspecified,
            fallOffRadius: Dp = Dp.Infinity,
        ): BlurRadiusSpec {
            fallOffRadius.requirePositiveFallOff()
            return BlurRadialStops(stops.validatedStops(), center, fallOffRadius)
        }

        /** App-supplied blur radius shader built by [block]. */
        public fun shader(maxRadius: Dp, block: (Density, Size) -> Shader): BlurRadiusSpec {
            maxRadius.requireNonNegative("maxRadius")
            return BlurRadiusShader(maxRadius, block)
        }

        private fun Dp.requireNonNegative(name: String) {
            if (!(value >= 0f)) {
                throwIllegalArgumentException("$name must be >= 0 but was $this")
            }
        }

        private fun Dp.requirePositiveFallOff() {
            if (!(value.isFinite().not() || value > 0f)) {
                throwIllegalArgumentException("fallOffRadius must be positive when finite but was $this")
            }
        }

        private fun List<BlurStop>.validatedStops(): List<BlurStop> {
            if (size !in 2..16) {
                throwIllegalArgumentException("expected between 2 and 16 stops but was $size")
            }
            return sortedBy(BlurStop::fraction)
        }
    }
}
