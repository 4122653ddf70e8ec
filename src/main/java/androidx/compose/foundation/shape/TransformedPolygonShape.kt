/*
 * Wraps another PolygonShape and transforms its polygon about the polygon's own center, optionally
 * fitting the result into the bounds afterward. buildPolygon resolves the inner polygon first. It
 * then applies either the stored matrix or the rotation and translation, never both, and finally
 * calls scaledInto if contentScale is set. contentVersion comes from the inner shape. equals and
 * hashCode compare the matrix by its values.
 */
package androidx.compose.foundation.shape

import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon

/**
 * This shape's polygon transformed about its center by [matrix], or else rotated by [rotation]
 * degrees and moved by [translation]; with [contentScale], the result is fitted into the bounds.
 */
public fun PolygonShape.transformed(
    rotation: Float = 0f,
    translation: Offset = Offset.Zero,
    matrix: Matrix? = null,
    contentScale: ContentScale? = null,
    alignment: Alignment = Alignment.Center,
): PolygonShape = TransformedPolygonShape(this, rotation, translation, matrix, contentScale, alignment)

private class TransformedPolygonShape(
    val inner: PolygonShape,
    val rotation: Float = 0f,
    val translation: Offset = Offset.Zero,
    matrix: Matrix? = null,
    val contentScale: ContentScale? = null,
    val alignment: Alignment = Alignment.Center,
) : CachingPolygonShape() {
    // The values are copied into a new Matrix, so later changes to the caller's Matrix do not
    // alter this shape or its equals and hashCode results.
    val matrix: Matrix? = matrix?.let { Matrix().apply { setFrom(it) } }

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
        val poly =
            inner.resolvePolygon(size = size, layoutDirection = layoutDirection, density = density)
        // When a matrix is given, rotation and translation are ignored.
        val transformedPoly =
            if (matrix != null) {
                Matrix()
                    .apply {
                        // Points are first moved by minus the center and then pass through the
                        // caller's matrix. For example, with center (50, 50) and a 2× scale, the
                        // point (100, 50) becomes (50, 0), then (100, 0), then (150, 50) once the
                        // center is added back, so the scaling happens about the center.
                        translate(x = -poly.centerX, y = -poly.centerY)
                        timesAssign(matrix)
                        // Move the result back to the polygon's center via the translation row
                        this[3, 0] = this[3, 0] + poly.centerX
                        this[3, 1] = this[3, 1] + poly.centerY
                    }
                    .let { poly.transformed(it) }
            } else if (rotation != 0f || translation != Offset.Zero) {
                Matrix()
                    .apply {
                        // Each call acts on the points before what the matrix already holds, so
                        // translate, called last, moves the polygon to the origin before rotateZ.
                        if (rotation != 0f) {
                            rotateZ(rotation)
                        }
                        translate(x = -poly.centerX, y = -poly.centerY)
                        // Move back to the center and apply the offset via the translation row
                        this[3, 0] = this[3, 0] + poly.centerX + translation.x
                        this[3, 1] = this[3, 1] + poly.centerY + translation.y
                    }
                    .let { poly.transformed(it) }
            } else {
                // With no matrix, zero rotation and zero offset, the inner polygon is returned
                // unchanged.
                poly
            }

        // Without a contentScale, the transformed polygon is used as is, even when rotation or
        // translation carries it past the bounds.
        return if (contentScale != null) {
            transformedPoly.scaledInto(
                size = size,
                contentScale = contentScale,
                alignment = alignment,
                layoutDirection = layoutDirection,
            )
        } else {
            transformedPoly
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransformedPolygonShape) return false
        if (contentScale != other.contentScale) return false
        if (alignment != other.alignment) return false
        if (rotation != other.rotation) return false
        if (translation != other.translation) return false
        if (inner != other.inner) return false
        // Two null matrices are equal, one null matrix is never equal to a set one, and two set
        // matrices are equal only when all their values match element by element.
        if (
            (matrix != null || other.matrix != null) &&
                (matrix == null ||
                    other.matrix == null ||
                    !matrix.values.contentEquals(other.matrix.values))
        ) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = inner.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + translation.hashCode()
        // A null matrix adds 0, and a set matrix adds the content hash of its values, which
        // matches the element-wise comparison in equals.
        result = 31 * result + (matrix?.values?.contentHashCode() ?: 0)
        result = 31 * result + (contentScale?.hashCode() ?: 0)
        result = 31 * result + alignment.hashCode()
        return result
    }
}
