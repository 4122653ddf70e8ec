package androidx.compose.ui.graphics.blur

import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.os.Build
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlin.math.roundToInt
import android.graphics.RenderEffect as AndroidRenderEffect

/**
 * A blur whose radius varies over the layer as [spec] describes. The radius is drawn into a radius
 * map shader (its alpha times the largest radius is the radius at a point), which two separable
 * Gaussian passes, horizontal then vertical, read at each pixel. Before Android 13 (no runtime
 * shaders) the whole layer gets the largest radius.
 */
internal fun ActualProgressiveBlurEffect(
    spec: BlurRadiusSpec,
    size: Size,
    density: Density,
    edgeTreatment: TileMode,
): RenderEffect {
    val px = { dp: Dp -> with(density) { dp.toPx() } }
    val maxRadius: Float
    val radiusMap: Shader
    when (spec) {
        is BlurUniform -> return spec.createRenderEffect(size, density, edgeTreatment)
        is BlurHorizontalGradient -> {
            maxRadius = maxOf(px(spec.start), px(spec.end))
            radiusMap = linearMap(Offset.Zero, Offset(size.width, 0f), listOf(0f to spec.start, 1f to spec.end), px, maxRadius)
        }
        is BlurVerticalGradient -> {
            maxRadius = maxOf(px(spec.start), px(spec.end))
            radiusMap = linearMap(Offset.Zero, Offset(0f, size.height), listOf(0f to spec.start, 1f to spec.end), px, maxRadius)
        }
        is BlurLinearGradient -> {
            maxRadius = maxOf(px(spec.startRadius), px(spec.endRadius))
            radiusMap =
                linearMap(
                    resolveGradientPoint(spec.start, size, density),
                    resolveGradientPoint(spec.end, size, density),
                    listOf(0f to spec.startRadius, 1f to spec.endRadius),
                    px,
                    maxRadius,
                )
        }
        is BlurHorizontalStops -> {
            maxRadius = spec.stops.maxOf { px(it.radius) }
            radiusMap = linearMap(Offset.Zero, Offset(size.width, 0f), spec.stops.pairs(), px, maxRadius)
        }
        is BlurVerticalStops -> {
            maxRadius = spec.stops.maxOf { px(it.radius) }
            radiusMap = linearMap(Offset.Zero, Offset(0f, size.height), spec.stops.pairs(), px, maxRadius)
        }
        is BlurLinearStops -> {
            maxRadius = spec.stops.maxOf { px(it.radius) }
            radiusMap =
                linearMap(
                    resolveGradientPoint(spec.start, size, density),
                    resolveGradientPoint(spec.end, size, density),
                    spec.stops.pairs(),
                    px,
                    maxRadius,
                )
        }
        is BlurRadialGradient -> {
            maxRadius = maxOf(px(spec.startRadius), px(spec.endRadius))
            radiusMap =
                radialMap(
                    spec.resolveBlurCenter(size, density),
                    spec.resolveFallOffRadius(size, density),
                    listOf(0f to spec.startRadius, 1f to spec.endRadius),
                    px,
                    maxRadius,
                )
        }
        is BlurRadialStops -> {
            maxRadius = spec.stops.maxOf { px(it.radius) }
            radiusMap =
                radialMap(
                    spec.resolveBlurCenter(size, density),
                    spec.resolveFallOffRadius(size, density),
                    spec.stops.pairs(),
                    px,
                    maxRadius,
                )
        }
        is BlurRadiusShader -> {
            maxRadius = px(spec.maxRadius)
            radiusMap = spec.shaderBlock(density, size)
        }
    }
    if (maxRadius <= 0f || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        return BlurEffect(maxRadius, maxRadius, edgeTreatment)
    }
    val horizontal = blurPass(radiusMap, maxRadius, 1f, 0f, size, edgeTreatment)
    val vertical = blurPass(radiusMap, maxRadius, 0f, 1f, size, edgeTreatment)
    return AndroidRenderEffect.createChainEffect(vertical, horizontal).asComposeRenderEffect()
}

private fun List<BlurStop>.pairs(): List<Pair<Float, Dp>> = map { it.fraction to it.radius }

/** The alpha that stands for [radius] in a radius map whose full alpha is [maxRadius]. */
private fun radiusColor(radius: Float, maxRadius: Float): Int =
    if (maxRadius > 0f) ((radius / maxRadius).coerceIn(0f, 1f) * 255f).roundToInt() shl 24 else 0

private fun linearMap(
    start: Offset,
    end: Offset,
    stops: List<Pair<Float, Dp>>,
    px: (Dp) -> Float,
    maxRadius: Float,
): Shader =
    LinearGradient(
        start.x,
        start.y,
        end.x,
        end.y,
        stops.map { radiusColor(px(it.second), maxRadius) }.toIntArray(),
        stops.map { it.first }.toFloatArray(),
        Shader.TileMode.CLAMP,
    )

private fun radialMap(
    center: Offset,
    radius: Float,
    stops: List<Pair<Float, Dp>>,
    px: (Dp) -> Float,
    maxRadius: Float,
): Shader =
    RadialGradient(
        center.x,
        center.y,
        radius,
        stops.map { radiusColor(px(it.second), maxRadius) }.toIntArray(),
        stops.map { it.first }.toFloatArray(),
        Shader.TileMode.CLAMP,
    )

private fun blurPass(
    radiusMap: Shader,
    maxRadius: Float,
    directionX: Float,
    directionY: Float,
    size: Size,
    edgeTreatment: TileMode,
): AndroidRenderEffect {
    val shader = RuntimeShader(BLUR_PASS_SHADER)
    shader.setInputShader("radiusMap", radiusMap)
    shader.setFloatUniform("maxRadius", maxRadius)
    shader.setFloatUniform("direction", directionX, directionY)
    shader.setFloatUniform("layerSize", size.width, size.height)
    val tileMode =
        when (edgeTreatment) {
            TileMode.Clamp -> 0
            TileMode.Repeated -> 1
            TileMode.Mirror -> 2
            else -> 3
        }
    shader.setIntUniform("tileMode", tileMode)
    return AndroidRenderEffect.createRuntimeShaderEffect(shader, "content")
}

/** One direction of a Gaussian blur whose radius at each pixel comes from the radius map. */
private const val BLUR_PASS_SHADER =
    """
uniform shader content;
uniform shader radiusMap;
uniform float maxRadius;
uniform float2 direction;
uniform float2 layerSize;
uniform int tileMode;

const int SAMPLES = 16;

float2 tiled(float2 p) {
    if (tileMode == 0) {
        return clamp(p, float2(0.5), layerSize - float2(0.5));
    } else if (tileMode == 1) {
        return mod(p, layerSize);
    } else if (tileMode == 2) {
        float2 m = mod(p, 2.0 * layerSize);
        return min(m, 2.0 * layerSize - m);
    }
    return p;
}

half4 main(float2 coord) {
    float radius = radiusMap.eval(coord).a * maxRadius;
    if (radius < 0.5) {
        return content.eval(coord);
    }
    float sigma = radius * 0.57735 + 0.5;
    half4 sum = half4(0.0);
    float total = 0.0;
    for (int i = -SAMPLES; i <= SAMPLES; i++) {
        float offset = 3.0 * sigma * float(i) / float(SAMPLES);
        float weight = exp(-0.5 * offset * offset / (sigma * sigma));
        sum += content.eval(tiled(coord + direction * offset)) * half(weight);
        total += weight;
    }
    return sum / half(total);
}
"""
