/*
 * Opens a PDF through the content resolver and turns each of its pages into a reader page that
 * renders itself to PNG bytes only when its stream is read. The file descriptor and the renderer
 * are opened once, when the loader is built, and every page stream shares them. Each render and
 * the final close take the same lock, so two pages never render at once and closing never overlaps
 * a render.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import com.hippo.unifile.UniFile
import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

class PdfPageLoader(
    context: Context,
    file: UniFile,
) : PageLoader() {

    override var isLocal: Boolean = true

    private val descriptor = context.contentResolver.openFileDescriptor(file.uri, "r")
        ?: error("Unable to open PDF: ${file.name}")
    /**
     * If the renderer cannot be built, the descriptor is closed before rethrowing, because recycle
     * will never run to close it.
     */
    private val renderer = try {
        PdfRenderer(descriptor)
    } catch (e: Exception) {
        descriptor.close()
        throw e
    }
    private val renderLock = Any()

    override suspend fun getPages(): List<ReaderPage> {
        return buildList {
            for (index in 0 until renderer.pageCount) {
                add(
                    ReaderPage(index).apply {
                        stream = { renderPage(index) }
                        status = Page.State.Ready
                    },
                )
            }
        }
    }

    private fun renderPage(index: Int): InputStream {
        return synchronized(renderLock) {
            check(!isRecycled)
            renderer.openPage(index).use { page ->
                val maxWidth = 1600f
                // The scale aims for a 1600 px width but stays between 1x and 2.5x, and the page
                // width is raised to at least 1 so the division never hits zero. For example, a
                // page 612 wide gives 2.61, which is clamped to 2.5, so the bitmap is 1530 px
                // wide; a page 800 wide gives 2.0, so it is 1600 px wide.
                val scale = (maxWidth / page.width.coerceAtLeast(1)).coerceIn(1f, 2.5f)
                val width = (page.width * scale).toInt().coerceAtLeast(1)
                val height = (page.height * scale).toInt().coerceAtLeast(1)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // The bitmap is filled white first, so areas the page does not paint are not left
                // transparent in the PNG.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                val output = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                // The bitmap is freed right after compression, so the returned stream holds only
                // the PNG bytes.
                bitmap.recycle()
                ByteArrayInputStream(output.toByteArray())
            }
        }
    }

    override fun recycle() {
        if (!isRecycled) {
            synchronized(renderLock) {
                renderer.close()
                descriptor.close()
            }
        }
        super.recycle()
    }
}
