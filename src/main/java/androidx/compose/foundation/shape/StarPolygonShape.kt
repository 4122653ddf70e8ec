/*
 * Builds a star that is centered in the bounds, with numPoints outer vertices and numPoints inner
 * vertices lying between them. The outer radius is half the shorter side, and the inner radius is
 * that value times innerRadiusRatio. Outer and inner vertices each get their own rounding. equals
 * and hashCode compare all four constructor values.
 */
package androidx.compose.foundation.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon
import androidx.graphics.shapes.star
import kotlin.math.min

/**
 * A star with [numPoints] outer points; its inner points lie at [innerRadiusRatio] of the outer
 * radius.
 */
public fun PolygonShape.Companion.star(
    numPoints: Int,
    innerRadiusRatio: Float,
    outerRounding: PolygonShapeGeometry.CornerRounding = PolygonShapeGeometry.CornerRounding(),
    innerRounding: PolygonShapeGeometry.CornerRounding = PolygonShapeGeometry.CornerRounding(),
): PolygonShape = StarPolygonShape(numPoints, innerRadiusRatio, outerRounding, innerRounding)

private class StarPolygonShape(
    val numPoints: Int,
    val innerRadiusRatio: Float,
    val outerRounding: PolygonShapeGeometry.CornerRounding,
    val innerRounding: PolygonShapeGeometry.CornerRounding,
) : CachingPolygonShape() {

    override fun buildPolygon(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): RoundedPolygon {
        // For example, a 300×100 size gives an outer radius of 50, centered at (150, 50).
        val sizeAsUnitCircleRadius = min(size.width, size.height) / 2f
        // Both roundings are resolved against the same square, whose side is the outer radius,
        // rather than the full bounds.
        val reference = Size(sizeAsUnitCircleRadius, sizeAsUnitCircleRadius)
        // With numVerticesPerRadius set to numPoints, RoundedPolygon.star alternates numPoints
        // outer and numPoints inner vertices. A radius of 50 with a ratio of 0.5 puts the inner
        // vertices at 25.
        return RoundedPolygon.star(
            numVerticesPerRadius = numPoints,
            radius = sizeAsUnitCircleRadius,
            innerRadius = sizeAsUnitCircleRadius * innerRadiusRatio,
            rounding = outerRounding.toRoundedPolygonRounding(reference, density),
            innerRounding = innerRounding.toRoundedPolygonRounding(reference, density),
            centerX = size.width / 2f,
            centerY = size.height / 2f,
        )
    }

    // The ratio is compared with exact Float equality, so 0.5f and 0.50001f make different shapes.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StarPolygonShape) return false
        if (numPoints != other.numPoints) return false
        if (innerRadiusRatio != other.innerRadiusRatio) return false
        if (outerRounding != other.outerRounding) return false
        if (innerRounding != other.innerRounding) return false
        return true
    }

    override fun hashCode(): Int {
        var result = numPoints
        result = 31 * result + innerRadiusRatio.hashCode()
        result = 31 * result + outerRounding.hashCode()
        result = 31 * result + innerRounding.hashCode()
        return result
    }
}
