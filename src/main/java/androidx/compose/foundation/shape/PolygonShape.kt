package androidx.compose.foundation.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon

/**
 * A [Shape] whose outline is a [RoundedPolygon] resolved for a size. Shapes that wrap another
 * polygon shape resolve the inner polygon and report the inner content version as their own.
 */
public interface PolygonShape : Shape {
    /** The polygon of this shape for [size], in the coordinates of the bounds. */
    public fun resolvePolygon(size: Size, layoutDirection: LayoutDirection, density: Density): RoundedPolygon

    /** Changes whenever the polygon would change for the same size, direction and density. */
    public fun contentVersion(size: Size, layoutDirection: LayoutDirection, density: Density): Int

    /** Holds the factories of the polygon shapes (regular, star, rectangle). */
    public companion object
}
