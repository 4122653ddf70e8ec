package androidx.compose.ui.graphics.blur

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

/** The gradient center in pixels: the layer's center when [center] is unspecified. */
internal fun resolveGradientCenter(center: DpOffset, size: Size, density: Density): Offset =
    if (center == DpOffset.Unspecified) size.center else resolveGradientPoint(center, size, density)

/** A gradient point in pixels; an infinite coordinate stands for the far edge of the layer. */
internal fun resolveGradientPoint(point: DpOffset, size: Size, density: Density): Offset =
    with(density) {
        Offset(
            if (point.x.value.isInfinite()) size.width else point.x.toPx(),
            if (point.y.value.isInfinite()) size.height else point.y.toPx(),
        )
    }

/** A gradient radius in pixels: an infinite [radius] reaches half the layer's shorter side. */
internal fun resolveGradientRadius(radius: Dp, size: Size, density: Density): Float =
    if (radius.value.isInfinite()) size.minDimension / 2f else with(density) { radius.toPx() }
