/*
 * Drives ImageView and ImageViewContinuous with Compose test touch input under Robolectric. Each
 * test shows three generated bitmaps, gives the view's SurfaceView a size so rendering can start,
 * and waits for pages to load. It then checks taps, zoom, panning, flings, page turns and
 * continuous scrolling against the view's state.
 */
package ca.prilalin.webgpuviewer

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipe
import ca.prilalin.webgpuviewer.transition.TransitionStackUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageViewExampleTest {
    /**
     * The Compose rule launches a ComponentActivity and supplies the clock, input injection and
     * idle waits used below.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /** The README's example: an ImageView showing three pages of generated pixels. */
    private fun Activity.showExample(): ImageView {
        val view = ImageView(this, null)
        view.state.setImages(
            List(3) { page ->
                val pixels = IntArray(300 * 400) { i -> Color.rgb(page * 100, i % 300 * 255 / 300, 128) }
                Bitmap.createBitmap(pixels, 300, 400, Bitmap.Config.ARGB_8888)
            },
        )
        setContentView(view)
        return view
    }

    /** Robolectric gives SurfaceViews no surface: hand the viewer's one its size. */
    private fun <T : ImageView> start(view: T): T {
        // Waits for layout first, so the view has the width and height sent below.
        rule.waitForIdle()
        // A depth-first search that returns the first SurfaceView found under the view.
        fun find(v: View): SurfaceView? =
            v as? SurfaceView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The fake holder's surfaceChanged, carrying the view's size, must run on the UI thread.
        rule.runOnUiThread { shadowOf(find(view)!!).fakeSurfaceHolder.emitSurfaceChanged(0, view.width, view.height) }
        // Polls for up to ten seconds until page 0 exists.
        rule.waitUntil(10_000) { view.state.getPage(0) != null }
        return view
    }

    private fun example(): ImageView {
        lateinit var view: ImageView
        // runOnUiThread blocks until the block has run, so view is set before start reads it.
        rule.runOnUiThread { view = rule.activity.showExample() }
        return start(view)
    }

    @Test
    fun tapAndLongTapReportNormalizedPositions() {
        val view = example()
        val taps = ArrayList<Offset>()
        val longTaps = ArrayList<Offset>()
        view.state.onTap = { taps += it }
        view.state.onLongTap = { longTaps += it }
        rule.onRoot().performTouchInput { click(Offset(width * 0.25f, height * 0.75f)) }
        // Moves the test clock a full second on before counting taps, leaving time for any delayed
        // tap report.
        rule.mainClock.advanceTimeBy(1000)
        rule.waitForIdle()
        assertEquals(1, taps.size)
        // Tap positions are reported as fractions of the view size, 0.25 and 0.75 here.
        assertEquals(0.25f, taps[0].x, 0.01f)
        assertEquals(0.75f, taps[0].y, 0.01f)

        rule.onRoot().performTouchInput { longClick(Offset(width * 0.5f, height * 0.5f)) }
        rule.waitForIdle()
        assertEquals(1, longTaps.size)
        assertEquals(0.5f, longTaps[0].x, 0.01f)
        assertEquals(1, taps.size) // a long tap is no tap
    }

    @Test
    fun doubleTapZoomsInThenBackHome() {
        val view = example()
        val page = view.state.getPage(0)!!
        assertEquals(page.homeScale, page.scale, 0.001f)
        rule.onRoot().performTouchInput { doubleClick(Offset(width * 0.3f, height * 0.3f)) }
        rule.waitForIdle()
        assertEquals(page.doubleTapScale, page.scale, 0.01f)
        // Zoomed in about the tapped point, inside the bounds.
        assertTrue(page.x > 0f && page.x <= page.maxX(page.scale))
        rule.onRoot().performTouchInput { doubleClick(center) }
        rule.waitForIdle()
        assertTrue(page.atHomeScale)

        // Tap, then touch again and drag down: zooms in about the second touch.
        rule.onRoot().performTouchInput {
            click(center)
            advanceEventTime(100)
            down(center)
            repeat(10) { moveBy(Offset(0f, 10f)) }
            up()
        }
        rule.waitForIdle()
        // The 100 px drag must lift the scale past 1.5 times home.
        assertTrue("scale ${page.scale}", page.scale > page.homeScale * 1.5f)
        // A double tap at the centre returns the page to home scale before the next check.
        rule.onRoot().performTouchInput { doubleClick(center) }
        rule.waitForIdle()

        view.state.doubleTapZoomEnabled = false
        rule.onRoot().performTouchInput { doubleClick(center) }
        rule.waitForIdle()
        // With doubleTapZoomEnabled off, the double tap changes nothing and the page stays at
        // home.
        assertTrue(page.atHomeScale)
    }

    @Test
    fun pinchZoomsAndPanIsClamped() {
        val view = example()
        val page = view.state.getPage(0)!!
        rule.onRoot().performTouchInput {
            // The fingers move from 40 px apart to 160 px apart, a fourfold spread; the scale must
            // exceed twice home yet stay within maxScale.
            pinch(center - Offset(20f, 0f), center - Offset(80f, 0f), center + Offset(20f, 0f), center + Offset(80f, 0f))
        }
        rule.waitForIdle()
        assertTrue("scale ${page.scale}", page.scale > page.homeScale * 2f && page.scale <= page.maxScale)
        // A quick drag flings the zoomed page on; a slow one stops with the finger.
        fun drag(millis: Long): Float {
            // Records x, swipes 60 px left over millis, and returns how far x fell.
            val x = page.x
            rule.onRoot().performTouchInput { swipe(center, center - Offset(60f, 0f), millis) }
            rule.waitForIdle()
            return x - page.x
        }
        val slow = drag(300)
        val fast = drag(80)
        // The 80 ms drag must move the page at least 1.5 times as far as the 300 ms one.
        assertTrue("fling $fast vs drag $slow", fast > slow * 1.5f)
        // A drag far to the right stops at the page's left edge instead of turning back a page.
        repeat(2) {
            rule.onRoot().performTouchInput { swipeRight(durationMillis = 1000) }
            rule.waitForIdle()
        }
        // Two long right swipes leave x pinned at maxX, and the page index stays 0.
        assertEquals(page.maxX(page.scale), page.x, 0.001f)
        assertEquals(0, view.state.page)
    }

    @Test
    fun swipeTurnsToTheNextPageAndBackOnlyWhereThereIsOne() {
        val view = example()
        val turns = ArrayList<Int>()
        view.state.onPageChanged = { turns += it }
        view.state.transition = TransitionStackUp
        rule.onRoot().performTouchInput { swipeRight() }
        rule.waitForIdle()
        assertEquals(0, view.state.page) // no page before the first: springs back
        // A pageOffset back at 0 shows that the spring-back has finished.
        assertEquals(0f, view.state.pageOffset)

        rule.onRoot().performTouchInput { swipeLeft() }
        rule.waitForIdle()
        assertEquals(1, view.state.page) // page 2 of 3
        assertEquals(0f, view.state.pageOffset)
        rule.onRoot().performTouchInput { swipeLeft() }
        rule.waitForIdle()
        rule.onRoot().performTouchInput { swipeLeft() }
        rule.waitForIdle()
        // The third left swipe starts on the last page, so the index stays 2.
        assertEquals(2, view.state.page)
        assertTrue(!view.state.haveNext && view.state.havePrev)
        // onPageChanged fired once per real turn and not for the spring-back.
        assertEquals(listOf(1, 2), turns)
    }

    @Test
    fun continuousViewScrollsAndZooms() {
        lateinit var view: ImageViewContinuous
        rule.runOnUiThread {
            view = ImageViewContinuous(rule.activity)
            view.state.setImages(List(3) { Bitmap.createBitmap(IntArray(300 * 400) { Color.GRAY }, 300, 400, Bitmap.Config.ARGB_8888) })
            rule.activity.setContentView(view)
        }
        start(view)
        // The first two pages must both be loaded before scrolling.
        rule.waitUntil(10_000) { (0..1).all { view.state.getPage(it) != null } }
        val state = view.state
        val top = state.scrollY
        // Moving the finger 100 px up over a second scrolls down the stack, so scrollY grows.
        rule.onRoot().performTouchInput { swipe(center + Offset(0f, 50f), center - Offset(0f, 50f), 1000) }
        rule.waitForIdle()
        assertTrue(state.scrollY > top)
        val dragged = state.scrollY - top
        rule.onRoot().performTouchInput { swipeDown() }
        rule.waitForIdle()
        // A downward swipe scrolls back and stops at the top within half a pixel.
        assertEquals(top, state.scrollY, 0.5f)
        // A quick swipe flings on past where the finger stopped.
        rule.onRoot().performTouchInput { swipe(center + Offset(0f, 50f), center - Offset(0f, 50f), 50) }
        rule.waitForIdle()
        // The same 100 px in 50 ms must scroll at least 1.2 times as far as the slow drag.
        assertTrue("fling ${state.scrollY - top} vs drag $dragged", state.scrollY - top > dragged * 1.2f)

        val longTaps = ArrayList<Offset>()
        state.onLongTap = { longTaps += it }
        rule.onRoot().performTouchInput { longClick(center) }
        rule.waitForIdle()
        // Positions are rounded to one decimal before comparing, so a long tap at the centre reads
        // as (0.5, 0.5).
        assertEquals(listOf(Offset(0.5f, 0.5f)), longTaps.map { Offset(Math.round(it.x * 10) / 10f, Math.round(it.y * 10) / 10f) })

        rule.runOnUiThread { state.animateSlideIn(1) }
        // After one frame the slide-in for page 1 is under way with a positive offset; once idle,
        // it has settled at 0.
        rule.mainClock.advanceTimeByFrame()
        assertTrue(state.slideOffset > 0f)
        rule.waitForIdle()
        assertEquals(0f, state.slideOffset)

        // A double tap reaches doubleTapScale and a second one returns to homeScale, as in the
        // paged view.
        rule.onRoot().performTouchInput { doubleClick(center) }
        rule.waitForIdle()
        assertEquals(state.doubleTapScale, state.scale, 0.01f)
        rule.onRoot().performTouchInput { doubleClick(center) }
        rule.waitForIdle()
        assertEquals(state.homeScale, state.scale, 0.01f)
    }
}
