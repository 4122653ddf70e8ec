/*
 * Drives the reader by hand on Robolectric's main looper. start polls the view model's state until
 * pages or an init error arrive. On an error it prints the error text. Otherwise it sizes the
 * viewer's SurfaceView and waits for page 0. It then draws the whole window into a bitmap, paints
 * the page and the Compose overlay over it, and writes a PNG. findSurface, boundsOf and fitCenter
 * serve only the sizing and the screenshot.
 */
package eu.kanade.tachiyomi

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eu.kanade.tachiyomi.ui.reader.ReaderActivity
import eu.kanade.tachiyomi.ui.reader.loader.ShadowPdfRenderer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start: launches ReaderActivity on the document given by -Ddocument=<path>, prints what
 * it shows and saves a screenshot to target/reader.png. Not a *Test, so only -Dtest=ReaderStart runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Robolectric has no PDF engine: the loader tests' stand-in reads the page count and sizes.
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.PageShadow::class])
class ReaderStart {

    @Test
    fun start() {
        // native graphics looks up its NIO classes on first use: on this thread, not the viewer's
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
        // An unset property becomes an empty string, which require rejects with the usage message.
        val path = System.getProperty("document").orEmpty()
        require(path.isNotBlank()) { "Give the document to open with -Ddocument=<path>" }
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(File(path).absoluteFile))
        // use closes the activity controller once the block ends, even when a step throws.
        Robolectric.buildActivity(ReaderActivity::class.java, intent).use { controller ->
            val activity = controller.setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            // Polls every 20 ms and idles the main looper each time so posted work can finish.
            // After 120 s the check fails and names what it was waiting for.
            fun await(what: String, done: () -> Boolean) {
                val deadline = System.currentTimeMillis() + 120_000
                while (!done()) {
                    check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
                    looper.idle()
                    Thread.sleep(20)
                }
            }
            await("the document") { activity.viewModel.state.value.let { it.pages != null || it.initError != null } }
            // Advances the looper clock by a second so that delayed posts after the load also run.
            looper.idleFor(Duration.ofSeconds(1))

            val state = activity.viewModel.state.value
            val viewer = activity.imageView
            if (state.initError != null) {
                println("Error: " + activity.findViewById<TextView>(R.id.error_message)?.text)
            } else {
                // Robolectric gives SurfaceViews no surface: hand the viewer's one its size.
                shadowOf(findSurface(viewer)!!).fakeSurfaceHolder.emitSurfaceChanged(0, viewer.width, viewer.height)
                // Page 0 is in once the viewer's state holds it.
                await("the viewer's page") { viewer.state.getPage(0) != null }
                // The viewer's page index starts at 0, so it is printed one-based.
                println("Pages: ${state.pages!!.size}, current page: ${viewer.state.page + 1}")
            }

            val root = activity.window.decorView
            // The bitmap has the decor view's size, so window coordinates from boundsOf map onto
            // it one to one.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            if (state.initError == null) {
                // The GPU is a stand-in that draws nothing: draw the page the viewer holds where it
                // shows, then the overlay again above it.
                val page = state.pages!![viewer.state.page].stream!!().use(BitmapFactory::decodeStream)
                // The page is decoded again from its stream and fitted, centred, into the viewer's
                // window bounds.
                canvas.drawBitmap(page, null, fitCenter(page, boundsOf(viewer)), null)
                val overlay = activity.binding.composeOverlay
                val overlayBounds = boundsOf(overlay)
                canvas.save()
                // overlay.draw paints in the overlay's own coordinates, so the canvas is moved to
                // its window position first and restored afterwards.
                canvas.translate(overlayBounds.left.toFloat(), overlayBounds.top.toFloat())
                overlay.draw(canvas)
                canvas.restore()
            }
            val png = File("target/reader.png").absoluteFile
            // Creates target/ when it does not exist yet, so the write does not fail.
            png.parentFile.mkdirs()
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $png")
        }
    }

    /**
     * Searches depth-first in child order and returns the first SurfaceView, or null when the tree
     * has none.
     */
    private fun findSurface(view: View): SurfaceView? = view as? SurfaceView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findSurface(group.getChildAt(it)) } }

    /**
     * Uses window coordinates, which match the decor-view bitmap drawn above.
     */
    private fun boundsOf(view: View): Rect {
        val location = IntArray(2).also(view::getLocationInWindow)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    /**
     * Scales by the smaller ratio and centres the result. A 100x200 image in a 360x640 box: scale
     * min(3.6, 3.2)=3.2 gives 320x640, left (360-320)/2=20, top 0. Integer division drops any odd
     * pixel.
     */
    private fun fitCenter(image: Bitmap, into: Rect): Rect {
        val scale = minOf(into.width() / image.width.toFloat(), into.height() / image.height.toFloat())
        val width = (image.width * scale).toInt()
        val height = (image.height * scale).toInt()
        val left = into.left + (into.width() - width) / 2
        val top = into.top + (into.height() - height) / 2
        return Rect(left, top, left + width, top + height)
    }
}
