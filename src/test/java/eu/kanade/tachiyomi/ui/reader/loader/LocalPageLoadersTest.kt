/*
 * Checks each local page loader on small documents written to the cache directory. Text files are
 * paginated and rendered to PNG with the shared test style; EPUB, PDF and archive files yield
 * their images; and the page queue orders pages by priority. Page sizes come from
 * TestDocuments.size, and rendered text is compared byte for byte with TextPageRenderer's own
 * output. PDFs go through shadowed PdfRenderer classes.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.hippo.unifile.UniFile
import eu.kanade.tachiyomi.ui.reader.loader.TestDocuments.size
import eu.kanade.tachiyomi.ui.reader.loader.TestDocuments.style
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.PriorityBlockingQueue
import kotlinx.coroutines.runBlocking
import mihon.core.archive.archiveReader
import mihon.core.archive.epubReader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.PageShadow::class])
class LocalPageLoadersTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Each call overwrites the file of that name in the cache directory; `!!` fails the test if
     * UniFile gives null.
     */
    private fun file(name: String, bytes: ByteArray) =
        UniFile.fromFile(File(context.cacheDir, name).apply { writeBytes(bytes) })!!

    private fun textPages(bytes: ByteArray) = runBlocking {
        TextPageLoader(file("book.txt", bytes), style, context.cacheDir).getPages()
    }

    /**
     * Reference PNG bytes for one page of text in the test style, to compare with a loader's
     * output.
     */
    private fun pngOf(text: String) = TextPageRenderer.render(text, style).readBytes()

    @Test
    fun `text file is paginated into pages rendered at the page size`() {
        // Sixty short lines, more than one page holds in this style.
        val text = (1..60).joinToString("\n") { "Line $it of a plain story" }
        val expected = TextPageRenderer.paginate(text, style)

        val pages = textPages(text.toByteArray())

        assertTrue(expected.size > 1)
        assertEquals(expected.size, pages.size)
        // Every page uses the style's page size, 200 × 300.
        pages.forEach { assertEquals(200 to 300, size(it)) }
        // The last page, opened through its stream, matches a direct render of the last paginated
        // chunk.
        assertArrayEquals(pngOf(expected.last()), pages.last().stream!!().readBytes())
    }

    @Test
    fun `paragraph spacing is added once a paragraph, not to each of its lines`() {
        // Forty words make one paragraph that wraps over several lines.
        val paragraph = (1..40).joinToString(" ") { "word$it" }
        val text = "$paragraph\n$paragraph"
        val spaced = TextPageRenderer.paginate(text, style.copy(paragraphSpacing = 20, paragraphSpacingPx = 20))

        // Spacing between the two paragraphs fits without changing the page count.
        assertEquals(TextPageRenderer.paginate(text, style).size, spaced.size)
    }

    @Test
    fun `text in another charset is detected`() {
        val text = "안녕하세요, 세계"
        // MS949 with no marker, UTF-16LE with its byte order mark and UTF-8 with its byte order
        // mark; each must decode to the same text.
        val encodings = listOf(
            text.toByteArray(Charset.forName("MS949")),
            byteArrayOf(0xFF.toByte(), 0xFE.toByte()) + text.toByteArray(Charsets.UTF_16LE),
            byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()) + text.toByteArray(),
        )
        for (bytes in encodings) {
            val pages = textPages(bytes)
            assertEquals(1, pages.size)
            // Same bytes as rendering the text directly, so no marker or stray character survived
            // decoding.
            assertArrayEquals(pngOf(text), pages[0].stream!!().readBytes())
        }
    }

    @Test
    fun `empty or blank text file gives no pages`() {
        // Zero bytes and whitespace-only text both give no pages.
        assertEquals(0, textPages(ByteArray(0)).size)
        assertEquals(0, textPages(" \n\n ".toByteArray()).size)
    }

    @Test
    fun `text page is drawn again with an updated style`() {
        val page = textPages("Short page".toByteArray()).single() as TextReaderPage

        // updateStyle redraws at the new page size, 120 × 180, instead of 200 × 300.
        page.updateStyle(style.copy(pageWidthPx = 120, pageHeightPx = 180, readerTheme = 1))

        assertEquals(120 to 180, size(page))
    }

    @Test
    fun `epub without text gives the images of its chapters in spine order`() {
        // TestDocuments.epub holds two chapters that contain only images.
        val loader = EpubPageLoader(file("book.epub", TestDocuments.epub()).epubReader(context), style, context.cacheDir)

        val pages = runBlocking { loader.getPages() }

        // The sizes identify the images: 30 × 40 from the first chapter in the spine, then 50 ×
        // 60.
        assertEquals(listOf(30 to 40, 50 to 60), pages.map(::size))
        // The EPUB loader reports using the text reader style even when there is no text.
        assertTrue(loader.usesTextReaderStyle)
    }

    @Test
    fun `pdf gives one png per page, scaled up`() {
        val loader = PdfPageLoader(context, file("book.pdf", TestDocuments.pdf))

        val pages = runBlocking { loader.getPages() }

        // Two pages, each 250 × 375 from the shadowed renderer.
        assertEquals(listOf(250 to 375, 250 to 375), pages.map(::size))
        // After recycle, opening a page's stream throws IllegalStateException.
        loader.recycle()
        assertThrows(IllegalStateException::class.java) { pages[0].stream!!() }
    }

    @Test
    fun `archive gives its images in natural order`() {
        // The directory entry and the text file yield no page; "page1" has no extension but is
        // still a PNG.
        val archive = TestDocuments.zip(
            "page10.png" to TestDocuments.png(10, 10),
            "folder/" to null,
            "notes.txt" to "not an image".toByteArray(),
            "Page2.png" to TestDocuments.png(2, 2),
            "page1" to TestDocuments.png(1, 1),
        )
        val loader = ArchivePageLoader(file("book.cbz", archive).archiveReader(context))

        val pages = runBlocking { loader.getPages() }

        // Natural order compares digits as numbers and ignores case: page1, Page2, page10.
        assertEquals(listOf(1 to 1, 2 to 2, 10 to 10), pages.map(::size))
    }

    @Test
    fun `pages are taken by priority, then in the order they were queued`() {
        val queue = PriorityBlockingQueue<PriorityPage>()
        val pages = (0..3).map(::ReaderPage)
        queue += PriorityPage(pages[0], PriorityPage.DEFAULT)
        queue += PriorityPage(pages[1], PriorityPage.ADJACENT)
        queue += PriorityPage(pages[2], PriorityPage.DEFAULT)
        // RETRY comes before DEFAULT, and DEFAULT before ADJACENT; equal priorities keep insertion
        // order.
        queue += PriorityPage(pages[3], PriorityPage.RETRY)

        // Drains the queue until poll returns null.
        val order = generateSequence { queue.poll()?.page?.index }.toList()

        assertEquals(listOf(3, 0, 2, 1), order)
    }
}
