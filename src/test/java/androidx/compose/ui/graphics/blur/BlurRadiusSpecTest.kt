/*
 * Checks the BlurRadiusSpec factories under Robolectric. Every spec must yield a RenderEffect for
 * a layer size in both the Clamp and Decal edge modes. Bad radii, fall-offs and stop counts are
 * rejected with exact messages, stops come out sorted by fraction, and radial centres and
 * fall-offs resolve from dp against the layer in pixels.
 */
package androidx.compose.ui.graphics.blur

import android.app.Application
import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BlurRadiusSpecTest {
    /**
     * At density 2 each dp is two pixels, and every expected pixel value below relies on that.
     */
    private val density = Density(2f)
    private val size = Size(200f, 100f)

    // README example
    @Test
    fun eachSpecGivesARenderEffectForTheLayerSize() {
        // The stops are listed out of fraction order, so each factory that takes them gets
        // unsorted input.
        val stops = listOf(BlurStop(1f, 0.dp), BlurStop(0f, 16.dp), BlurStop(0.5f, 4.dp))
        val specs =
            listOf(
                BlurRadiusSpec.uniform(8.dp),
                BlurRadiusSpec.verticalGradient(startRadius = 0.dp, endRadius = 12.dp),
                BlurRadiusSpec.verticalGradient(stops),
                BlurRadiusSpec.horizontalGradient(startRadius = 12.dp, endRadius = 0.dp),
                BlurRadiusSpec.horizontalGradient(stops),
                BlurRadiusSpec.linearGradient(DpOffset.Zero, DpOffset(Dp.Infinity, Dp.Infinity), 0.dp, 10.dp),
                BlurRadiusSpec.linearGradient(DpOffset.Zero, DpOffset(50.dp, 0.dp), stops),
                BlurRadiusSpec.radialGradient(startRadius = 0.dp, endRadius = 20.dp),
                BlurRadiusSpec.radialGradient(stops, center = DpOffset(10.dp, 10.dp), fallOffRadius = 40.dp),
                BlurRadiusSpec.shader(maxRadius = 10.dp) { _, layer ->
                    LinearGradient(0f, 0f, layer.width, 0f, 0, -1, Shader.TileMode.CLAMP)
                },
            )
        for (spec in specs) {
            for (edge in listOf(TileMode.Clamp, TileMode.Decal)) {
                // A null RenderEffect for either edge mode fails the test, with the spec's
                // toString as the message.
                assertNotNull(spec.toString(), spec.createRenderEffect(size, density, edge).asAndroidRenderEffect())
            }
        }
        // 8 dp at density 2 is a 16 px blur, and the default edge mode is Clamp.
        assertEquals(BlurEffect(16f, 16f, TileMode.Clamp), specs[0].createRenderEffect(size, density))
        // No radius anywhere: no blur pass.
        assertEquals(BlurEffect(0f, 0f, TileMode.Clamp), BlurRadiusSpec.verticalGradient(0.dp, 0.dp).createRenderEffect(size, density))
    }

    @Test
    fun factoriesRejectBadArgumentsAndSortStops() {
        // Runs the block, requires an IllegalArgumentException and returns its message for exact
        // comparison.
        fun message(block: () -> Unit) = assertThrows(IllegalArgumentException::class.java, block).message
        assertEquals("radius must be >= 0 but was -1.0.dp", message { BlurRadiusSpec.uniform((-1).dp) })
        assertEquals("endRadius must be >= 0 but was Dp.Unspecified", message { BlurRadiusSpec.horizontalGradient(0.dp, Dp.Unspecified) })
        // Zero is refused as a fall-off, while the message implies that an infinite one is
        // allowed.
        assertEquals(
            "fallOffRadius must be positive when finite but was 0.0.dp",
            message { BlurRadiusSpec.radialGradient(1.dp, 2.dp, fallOffRadius = 0.dp) },
        )
        assertEquals(
            "expected between 2 and 16 stops but was 1",
            message { BlurRadiusSpec.verticalGradient(listOf(BlurStop(0f, 1.dp))) },
        )
        // 17 stops at fractions 0, 1/16 and so on up to 1 are one more than the upper limit of 16.
        assertEquals(
            "expected between 2 and 16 stops but was 17",
            message { BlurRadiusSpec.radialGradient(List(17) { BlurStop(it / 16f, 1.dp) }) },
        )
        val sorted = BlurRadiusSpec.horizontalGradient(listOf(BlurStop(1f, 0.dp), BlurStop(0f, 8.dp)))
        // The result is sorted ascending by fraction, whatever order the stops were given in.
        assertEquals(listOf(BlurStop(0f, 8.dp), BlurStop(1f, 0.dp)), (sorted as BlurHorizontalStops).stops)
    }

    @Test
    fun gradientCenterAndFallOffResolveAgainstTheLayer() {
        val centered = BlurRadiusSpec.radialGradient(0.dp, 8.dp) as BlurRadialGradient
        // With no centre given, the centre falls at the layer's middle: x 100 of 200 px.
        assertEquals(100f, centered.resolveBlurCenter(size, density).x)
        // The default fall-off comes to 50 px, half the 100 px height, which is also the shorter
        // side.
        assertEquals(50f, centered.resolveFallOffRadius(size, density))
        val placed = BlurRadiusSpec.radialGradient(listOf(BlurStop(0f, 1.dp), BlurStop(1f, 2.dp)), DpOffset(10.dp, 5.dp), 30.dp) as BlurRadialStops
        // DpOffset(10.dp, 5.dp) at density 2 resolves to (20, 10) px, and the 30 dp fall-off to 60
        // px.
        assertEquals(20f, placed.resolveBlurCenter(size, density).x)
        assertEquals(10f, placed.resolveBlurCenter(size, density).y)
        assertEquals(60f, placed.resolveFallOffRadius(size, density))
    }
}
