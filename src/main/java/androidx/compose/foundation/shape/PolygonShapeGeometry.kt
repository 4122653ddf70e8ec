package androidx.compose.foundation.shape

import androidx.collection.FloatFloatPair
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon
import kotlin.math.roundToInt
import androidx.graphics.shapes.CornerRounding as RoundedPolygonCornerRounding

public object PolygonShapeGeometry {
    /**
     * Rounding of a polygon corner: [radius] is resolved against the shape's reference size, so a
     * percent radius follows the size. [smoothing] (0 to 1) is passed on as it is.
     */
    public data class CornerRounding(
        val radius: CornerSize = ZeroCornerSize,
        val smoothing: Float = 0f,
    ) {
        public fun toRoundedPolygonRounding(size: Size, density: Density): RoundedPolygonCornerRounding =
            RoundedPolygonCornerRounding(radius.toPx(size, density), smoothing)
    }
}

/** Maps every point of this polygon through [matrix]. */
internal fun RoundedPolygon.transformed(matrix: Matrix): RoundedPolygon = transformed { x, y ->
    val point = matrix.map(Offset(x, y))
    FloatFloatPair(point.x, point.y)
}

/** Scales this polygon's bounds by [contentScale] into [size] and places them by [alignment]. */
internal fun RoundedPolygon.scaledInto(
    size: Size,
    contentScale: ContentScale,
    alignment: Alignment,
    layoutDirection: LayoutDirection,
): RoundedPolygon {
    val bounds = calculateBounds()
    val sourceSize = Size(bounds[2] - bounds[0], bounds[3] - bounds[1])
    if (sourceSize.width <= 0f || sourceSize.height <= 0f) return this
    val scale = contentScale.computeScaleFactor(sourceSize, size)
    val scaledWidth = sourceSize.width * scale.scaleX
    val scaledHeight = sourceSize.height * scale.scaleY
    val position =
        alignment.align(
            IntSize(scaledWidth.roundToInt(), scaledHeight.roundToInt()),
            IntSize(size.width.roundToInt(), size.height.roundToInt()),
            layoutDirection,
        )
    return transformed { x, y ->
        FloatFloatPair(
            (x - bounds[0]) * scale.scaleX + position.x,
            (y - bounds[1]) * scale.scaleY + position.y,
        )
    }
}
