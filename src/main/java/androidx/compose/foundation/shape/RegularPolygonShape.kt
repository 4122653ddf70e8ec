/*
 * Builds a regular polygon that is centered in the bounds and sized to fit the shorter side, with
 * the same rounding on every vertex. equals and hashCode depend only on the vertex count and the
 * rounding.
 */
package androidx.compose.foundation.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon
import kotlin.math.min

/** A regular polygon with [numVertices] corners, each rounded by [rounding]. */
public fun PolygonShape.Companion.regular(
    numVertices: Int,
    rounding: PolygonShapeGeometry.CornerRounding = PolygonShapeGeometry.CornerRounding(),
): PolygonShape = RegularPolygonShape(numVertices, rounding)

private class RegularPolygonShape(
    val numVertices: Int,
    val rounding: PolygonShapeGeometry.CornerRounding,
) : CachingPolygonShape() {

    override fun buildPolygon(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): RoundedPolygon {
        // Half the shorter side is the radius, so the polygon never crosses the bounds. For
        // example, a 200×100 size gives radius 50, centered at (100, 50).
        val sizeAsUnitCircleRadius = min(size.width, size.height) / 2f
        return RoundedPolygon(
            numVertices = numVertices,
            radius = sizeAsUnitCircleRadius,
            centerX = size.width / 2f,
            centerY = size.height / 2f,
            rounding =
                rounding.toRoundedPolygonRounding(
                    Size(sizeAsUnitCircleRadius, sizeAsUnitCircleRadius),
                    density,
                ),
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegularPolygonShape) return false
        if (numVertices != other.numVertices) return false
        if (rounding != other.rounding) return false
        return true
    }

    override fun hashCode(): Int {
        var result = numVertices
        result = 31 * result + rounding.hashCode()
        return result
    }
}
