/*
 * Exercises PolygonShape under Robolectric with native graphics. Factory and wrapper shapes must
 * give path outlines inside the layout size. Outlines and resolved polygons are cached until the
 * size, density, direction or the inner shape's contentVersion changes. Start and end corners
 * follow the layout direction. Transforms act about the polygon centre and stay inside the size
 * only when a ContentScale is given.
 */
package androidx.compose.foundation.shape

import android.app.Application
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PolygonShapeTest {
    /**
     * At density 1 a dp equals a pixel, so expected bounds can be written directly in pixels.
     */
    private val density = Density(1f)
    private val ltr = LayoutDirection.Ltr
    private val wide = Size(200f, 100f)

    private fun PolygonShape.bounds(size: Size) = createOutline(size, ltr, density).bounds

    private fun assertRect(expected: Rect, actual: Rect) {
        // Bounds come from curves and float path math, so each edge may differ by up to half a
        // pixel.
        val delta = 0.5f
        assertEquals(expected.left, actual.left, delta)
        assertEquals(expected.top, actual.top, delta)
        assertEquals(expected.right, actual.right, delta)
        assertEquals(expected.bottom, actual.bottom, delta)
    }

    // README example
    @Test
    fun eachShapeOutlineLiesWithinItsBoundsAndIsRebuiltForANewSize() {
        // CornerSize with an Int argument is a percentage corner size in Compose.
        val rounded = PolygonShapeGeometry.CornerRounding(radius = CornerSize(20))
        val shapes =
            listOf(
                PolygonShape.regular(numVertices = 6, rounding = rounded),
                PolygonShape.star(numPoints = 5, innerRadiusRatio = 0.5f, outerRounding = rounded),
                PolygonShape.rectangle(topStartRounding = rounded, bottomEndRounding = rounded),
                PolygonShape.star(numPoints = 4, innerRadiusRatio = 0.4f).scaledToFit(ContentScale.FillBounds),
                PolygonShape.regular(numVertices = 3).transformed(rotation = 90f, contentScale = ContentScale.Fit),
            )
        for (shape in shapes) {
            val outline = shape.createOutline(wide, ltr, density)
            assertTrue(outline is Outline.Generic)
            val bounds = outline.bounds
            assertTrue("$shape: $bounds", bounds.left >= -0.5f && bounds.top >= -0.5f && bounds.right <= 200.5f && bounds.bottom <= 100.5f)
            assertTrue("$shape", bounds.width > 0f && bounds.height > 0f)
            val tall = shape.bounds(Size(100f, 200f))
            assertTrue("$shape: $tall", tall.right <= 100.5f && tall.bottom <= 200.5f)
            // Different bounds show the outline was rebuilt for the new size rather than served
            // from the cache.
            assertNotEquals(bounds, tall)
        }
        // Fitting fills the whole bounds.
        assertRect(Rect(0f, 0f, 200f, 100f), shapes[3].bounds(wide))
    }

    @Test
    fun outlineIsCachedUntilSizeDensityDirectionOrContentChange() {
        val shape = PolygonShape.rectangle(topStartRounding = PolygonShapeGeometry.CornerRounding(CornerSize(20)))
        val first = shape.createOutline(wide, ltr, density)
        // A fresh Density(1f) equals the field by value and yields the same instance, so the cache
        // compares its inputs by equality.
        assertSame(first, shape.createOutline(wide, ltr, Density(1f)))
        assertNotSame(first, shape.createOutline(wide, ltr, Density(2f)))
        assertNotSame(first, shape.createOutline(Size(201f, 100f), ltr, density))

        // topStart is the top-left corner in LTR and the top-right one in RTL (unless absolute).
        fun sharpCornerAt(polygon: RoundedPolygon, x: Float) =
            polygon.cubics.minOf { hypot(it.anchor0X - x, it.anchor0Y) } < 0.5f
        // Only topStart is rounded, so in LTR no anchor lies within half a pixel of (0, 0) while
        // the top-right corner at (200, 0) stays sharp; RTL swaps the two.
        val ltrPolygon = shape.resolvePolygon(wide, ltr, density)
        val rtlPolygon = shape.resolvePolygon(wide, LayoutDirection.Rtl, density)
        assertTrue(!sharpCornerAt(ltrPolygon, 0f) && sharpCornerAt(ltrPolygon, 200f))
        assertTrue(sharpCornerAt(rtlPolygon, 0f) && !sharpCornerAt(rtlPolygon, 200f))

        // An inner shape whose polygon goes from a triangle to a square when version goes from 0
        // to 1, with contentVersion reporting that change.
        val inner =
            object : PolygonShape {
                var version = 0

                override fun resolvePolygon(size: Size, layoutDirection: LayoutDirection, density: Density) =
                    RoundedPolygon(numVertices = 3 + version, radius = 50f, centerX = 100f, centerY = 50f)

                override fun contentVersion(size: Size, layoutDirection: LayoutDirection, density: Density) = version

                // Throwing here means the wrapper must build from resolvePolygon and never ask the
                // inner shape for its outline.
                override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density) =
                    error("not drawn")
            }
        val fitted = inner.scaledToFit()
        val before = fitted.resolvePolygon(wide, ltr, density)
        assertSame(before, fitted.resolvePolygon(wide, ltr, density))
        inner.version = 1
        // While the version is unchanged the wrapper returns its cached polygon; once
        // contentVersion changes, it builds a new one.
        assertNotSame(before, fitted.resolvePolygon(wide, ltr, density))
    }

    @Test
    fun transformActsAboutThePolygonCenterAndMayLeaveTheBoundsWithoutContentScale() {
        val rectangle = PolygonShape.rectangle()
        // Without a ContentScale the translation moves the 200 by 100 rectangle straight to (10,
        // -5), partly outside the size.
        assertRect(Rect(10f, -5f, 210f, 95f), rectangle.transformed(translation = Offset(10f, -5f)).bounds(wide))
        val half = Matrix().apply { scale(0.5f, 0.5f) }
        val shape = rectangle.transformed(matrix = half)
        // Scaling the caller's matrix afterwards must not change the shape, so the bounds still
        // show the half scale: 100 by 50 about the centre (100, 50).
        half.scale(4f, 4f)
        assertRect(Rect(50f, 25f, 150f, 75f), shape.bounds(wide))
        val turned = rectangle.transformed(rotation = 90f)
        // A quarter turn about (100, 50) makes the rectangle 100 wide and 200 tall, so it spans y
        // from -50 to 150.
        assertRect(Rect(50f, -50f, 150f, 150f), turned.bounds(wide))
        // Fit scales that 100 by 200 result by min(200/100, 100/200) = 0.5 to 50 by 100, centred
        // at x 100.
        assertRect(Rect(75f, 0f, 125f, 100f), rectangle.transformed(rotation = 90f, contentScale = ContentScale.Fit).bounds(wide))
    }
}
