/*
 * Builds a rectangle that fills the given size and has its own rounding on each corner. The public
 * factory only stores the four roundings and the absolute flag in a RectanglePolygonShape. When
 * buildPolygon runs, it maps start and end corners to right and left for the layout direction,
 * converts each rounding against the size and density, and passes them to
 * RoundedPolygon.rectangle. equals and hashCode cover all five stored values, so two shapes made
 * with the same arguments are equal.
 */
package androidx.compose.foundation.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon
import androidx.graphics.shapes.rectangle

/**
 * A rectangle filling the bounds with its own rounding per corner; with [absolute], start and end
 * mean left and right whatever the layout direction.
 */
public fun PolygonShape.Companion.rectangle(
    topStartRounding: PolygonShapeGeometry.CornerRounding = PolygonShapeGeometry.CornerRounding(),
    topEndRounding: PolygonShapeGeometry.CornerRounding = PolygonShapeGeometry.CornerRounding(),
    bottomEndRounding: PolygonShapeGeometry.CornerRounding = PolygonShapeGeometry.CornerRounding(),
    bottomStartRounding: PolygonShapeGeometry.CornerRounding = PolygonShapeGeometry.CornerRounding(),
    absolute: Boolean = false,
): PolygonShape =
    RectanglePolygonShape(topStartRounding, topEndRounding, bottomEndRounding, bottomStartRounding, absolute)

private class RectanglePolygonShape(
    val topStartRounding: PolygonShapeGeometry.CornerRounding,
    val topEndRounding: PolygonShapeGeometry.CornerRounding,
    val bottomEndRounding: PolygonShapeGeometry.CornerRounding,
    val bottomStartRounding: PolygonShapeGeometry.CornerRounding,
    val absolute: Boolean = false,
) : CachingPolygonShape() {

    override fun buildPolygon(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): RoundedPolygon {
        // Sides swap only when the shape is not absolute and the layout is right-to-left. In
        // left-to-right layouts, or when absolute is set, start is left and end is right.
        val flip = !absolute && layoutDirection == LayoutDirection.Rtl
        // When flipped, the start side is on the right, so the bottom-right corner takes
        // bottomStartRounding and the bottom-left corner takes bottomEndRounding. The two top
        // corners swap the same way.
        val mappedBottomRight =
            if (flip) {
                bottomStartRounding
            } else {
                bottomEndRounding
            }
        val mappedBottomLeft =
            if (flip) {
                bottomEndRounding
            } else {
                bottomStartRounding
            }
        val mappedTopLeft =
            if (flip) {
                topEndRounding
            } else {
                topStartRounding
            }
        val mappedTopRight =
            if (flip) {
                topStartRounding
            } else {
                topEndRounding
            }
        // The rounding list runs bottom-right, bottom-left, top-left, top-right, which is the
        // vertex order of RoundedPolygon.rectangle, so reordering it moves roundings to other
        // corners. Centering at half the size makes the rectangle span from 0 to width and from 0
        // to height.
        return RoundedPolygon.rectangle(
            width = size.width,
            height = size.height,
            perVertexRounding =
                listOf(
                    mappedBottomRight.toRoundedPolygonRounding(size, density),
                    mappedBottomLeft.toRoundedPolygonRounding(size, density),
                    mappedTopLeft.toRoundedPolygonRounding(size, density),
                    mappedTopRight.toRoundedPolygonRounding(size, density),
                ),
            centerX = size.width / 2f,
            centerY = size.height / 2f,
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RectanglePolygonShape) return false
        if (topStartRounding != other.topStartRounding) return false
        if (topEndRounding != other.topEndRounding) return false
        if (bottomEndRounding != other.bottomEndRounding) return false
        if (bottomStartRounding != other.bottomStartRounding) return false
        if (absolute != other.absolute) return false
        return true
    }

    // Combines the same five values that equals compares, so shapes that are equal always have the
    // same hash.
    override fun hashCode(): Int {
        var result = topStartRounding.hashCode()
        result = 31 * result + topEndRounding.hashCode()
        result = 31 * result + bottomEndRounding.hashCode()
        result = 31 * result + bottomStartRounding.hashCode()
        result = 31 * result + absolute.hashCode()
        return result
    }
}
