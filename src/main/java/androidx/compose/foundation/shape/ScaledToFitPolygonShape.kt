/*
 * Wraps another PolygonShape and fits that shape's polygon into the bounds. buildPolygon first
 * resolves the inner polygon for the same size, direction and density, then scales and places it
 * with scaledInto using the stored contentScale and alignment. contentVersion is passed straight
 * through from the inner shape. Equality needs an equal inner shape plus the same scale and
 * alignment.
 */
package androidx.compose.foundation.shape

import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon

/** This shape's polygon fitted into the bounds by [contentScale] and placed by [alignment]. */
public fun PolygonShape.scaledToFit(
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center,
): PolygonShape = ScaledToFitPolygonShape(this, contentScale, alignment)

private class ScaledToFitPolygonShape(
    private val inner: PolygonShape,
    private val contentScale: ContentScale,
    private val alignment: Alignment,
) : CachingPolygonShape() {

    // Returns the inner shape's version unchanged, so this wrapper's version follows the inner one
    // for the same size, direction and density.
    override fun contentVersion(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Int {
        return inner.contentVersion(size, layoutDirection, density)
    }

    override fun buildPolygon(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): RoundedPolygon {
        // The inner polygon is resolved at the full size first, and only then fitted. The layout
        // direction is passed to scaledInto so that it can place start and end alignments.
        return inner
            .resolvePolygon(
                size = size,
                layoutDirection = layoutDirection,
                density = density,
            )
            .scaledInto(
                size = size,
                contentScale = contentScale,
                alignment = alignment,
                layoutDirection = layoutDirection,
            )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScaledToFitPolygonShape) return false
        if (contentScale != other.contentScale) return false
        if (alignment != other.alignment) return false
        if (inner != other.inner) return false
        return true
    }

    override fun hashCode(): Int {
        var result = inner.hashCode()
        result = 31 * result + contentScale.hashCode()
        result = 31 * result + alignment.hashCode()
        return result
    }
}
