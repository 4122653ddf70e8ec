/*
 * Tests the reader page loaders that fetch chapters over HTTP, using a local MockWebServer. The
 * dispatcher answers each request by looking up its path in `routes`. It also appends the path and
 * the X-Client header to `requested`, so tests can count downloads and check the headers that were
 * sent. `source` is an HttpSource whose baseUrl points at this server and whose page list gives
 * two image URLs on it. Each test sets its routes first, then builds a loader and drives it
 * through getPages, loadPage or retryPage, and recycle.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import eu.kanade.tachiyomi.data.cache.ChapterCache
import eu.kanade.tachiyomi.source.bookoasis.BookOasisChapterRef
import eu.kanade.tachiyomi.source.bookoasis.fetchBookOasisChapters
import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.source.model.SChapter
import eu.kanade.tachiyomi.source.model.SManga
import eu.kanade.tachiyomi.source.online.HttpSource
import eu.kanade.tachiyomi.ui.reader.loader.TestDocuments.size
import eu.kanade.tachiyomi.ui.reader.loader.TestDocuments.style
import eu.kanade.tachiyomi.ui.reader.model.ReaderChapter
import java.io.IOException
import java.util.Collections
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Headers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class RemotePageLoadersTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** Response bodies (or an HTTP error code) by request path; every request path is recorded. */
    private val routes = Collections.synchronizedMap(mutableMapOf<String, Any>())
    /**
     * Each entry is the path, a space, then the X-Client value ("null" if the header is absent);
     * the list is synchronized because the dispatcher appends from the server's thread while the
     * test thread reads.
     */
    private val requested = Collections.synchronizedList(mutableListOf<String>())

    /**
     * The server is started while the test instance is built, before `source` below reads
     * server.url for its baseUrl; tearDown shuts it down.
     */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requested += "${request.path} ${request.getHeader("X-Client")}"
                // The type of the route value picks the response: an Int is a status code, a
                // ByteArray a binary body, a String a text body, and an unrouted path gives 404.
                return when (val route = routes[request.path]) {
                    is Int -> MockResponse().setResponseCode(route)
                    is ByteArray -> MockResponse().setBody(Buffer().write(route))
                    is String -> MockResponse().setBody(route)
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        start()
    }

    /**
     * `headers` adds X-Client: reader to the source's requests, which the first test checks on
     * every recorded request.
     */
    private val source = object : HttpSource() {
        override val id = 42L
        override val name = "Server"
        override val lang = "en"
        override val baseUrl = server.url("/").toString()
        override val headers = Headers.headersOf("X-Client", "reader")

        override suspend fun getPageList(chapter: SChapter) =
            (0..1).map { Page(it, server.url("/images/$it.png").toString()) }
    }

    /**
     * Each call builds a new loader and a new ChapterCache, so the single-download checks cover
     * reuse across separate loader instances.
     */
    private fun kavita(chapterId: Int) = KavitaCompatPageLoader(
        context, ReaderChapter(SChapter.create()), source, ChapterCache(context), chapterId, style,
    )

    /**
     * Counts recorded requests whose path starts with `prefix`; the header suffix comes after the
     * path, so it cannot affect the match.
     */
    private fun downloads(prefix: String) = requested.count { it.startsWith(prefix) }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun `kavita epub original is downloaded once, then read from the cache`() = runBlocking {
        // The file's extension field is empty and its path ends in upper-case .EPUB, yet the
        // loader still treats it as an EPUB and gives the two image pages in spine order.
        routes["/api/Chapter?chapterId=5"] = """{"files":[{"extension":"","filePath":"/library/Book.EPUB"}]}"""
        routes["/api/Download/chapter?chapterId=5"] = TestDocuments.epub()

        // The second pass must reuse the file that the first pass downloaded, so /api/Download is
        // requested only once in total.
        repeat(2) {
            val loader = kavita(5)
            assertEquals(listOf(30 to 40, 50 to 60), loader.getPages().map(::size))
            assertTrue(loader.isLocal && loader.usesTextReaderStyle)
            loader.recycle()
        }

        assertEquals(1, downloads("/api/Download"))
        // Every request, including the chapter-info call, carried the source's X-Client header.
        assertTrue(requested.all { it.endsWith(" reader") })
    }

    @Test
    fun `kavita image chapter loads its pages over http and retries a failed one`() = runBlocking {
        // Chapter info fails with 500, so the pages come from source.getPageList; only image 0 is
        // routed, which makes page 1 get a 404 and end in Error.
        routes["/api/Chapter?chapterId=6"] = 500
        routes["/images/0.png"] = TestDocuments.png(20, 30)
        val loader = kavita(6)

        val pages = loader.getPages()
        loader.loadPage(pages[0])
        loader.loadPage(pages[1])

        assertFalse(loader.isLocal || loader.usesTextReaderStyle)
        assertEquals(20 to 30, size(pages[0]))
        assertEquals(Page.State.Error, pages[1].status)

        // Image 1 is routed only now, so the retry can succeed; the test then waits up to 5 s on
        // statusFlow for Ready instead of reading the status straight after retryPage.
        routes["/images/1.png"] = TestDocuments.png(40, 10)
        loader.retryPage(pages[1])
        withTimeout(5_000) { pages[1].statusFlow.first { it == Page.State.Ready } }
        assertEquals(40 to 10, size(pages[1]))
        loader.recycle()
    }

    @Test
    fun `bookoasis book is downloaded once and read by its format`() = runBlocking {
        // The body is plain text, and with format "txt" it is laid out with `style` into one page
        // of the style's 200x300 px size.
        routes["/api/media/books/9/download?type=comics"] = "A short book.".toByteArray()
        val ref = BookOasisChapterRef(bookId = 9, dbType = "comics", format = "txt")

        repeat(2) {
            val loader = BookOasisFilePageLoader(context, source, ref, style)
            assertEquals(listOf(200 to 300), loader.getPages().map(::size))
            assertTrue(loader.usesTextReaderStyle)
            loader.recycle()
        }

        assertEquals(1, downloads("/api/media/books/9/download"))
    }

    @Test
    fun `failed requests give their message`() {
        // Each call below hits a different failure, and the exception message of each is compared
        // verbatim.
        routes["/api/Chapter?chapterId=7"] = """{"files":[{"format":3}]}"""
        routes["/api/Download/chapter?chapterId=7"] = 403
        routes["/api/media/books/3/download?type=general"] = 403
        routes["/api/media/series/1"] = 500
        val bookOasis = BookOasisFilePageLoader(context, source, BookOasisChapterRef(3, "general", "pdf"), style)
        val manga = SManga.create().apply { url = server.url("/api/media/series/1").toString() }

        // Runs a suspend block inside runBlocking, expects any Exception and returns its message.
        fun message(block: suspend () -> Unit) = assertThrows(Exception::class.java) { runBlocking { block() } }.message

        // A 403 on the Kavita download is reported as a missing permission rather than as an HTTP
        // code.
        assertEquals("Kavita account does not have Download permission", message { kavita(7).getPages() })
        assertEquals("BookOasis PDF download failed: HTTP 403", message { bookOasis.getPages() })
        assertEquals("BookOasis detail request failed: HTTP 500", message { source.fetchBookOasisChapters(manga) })
    }
}
