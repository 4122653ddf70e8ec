/*
 * Turns an EPUB into reader pages. It reads the package document and walks the spine items that
 * the manifest marks as XHTML or HTML. Their plain text is paginated with the given style, and
 * each page's text goes into an on-disk TextPageStore so pages read it lazily. If no text pages
 * result, it falls back to one image page per image the reader reports. The loader keeps the store
 * from a successful getPages until the next getPages or recycle, which closes it.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle
import java.io.File
import java.io.InputStream
import java.io.StringReader
import mihon.core.archive.EpubReader
import org.jsoup.Jsoup

internal class EpubPageLoader(
    private val reader: EpubReader,
    private val style: TextReaderStyle,
    private val cacheDir: File,
) : PageLoader() {

    /**
     * Store backing the current text pages; null when no text pages were built or after recycle.
     */
    private var pageStore: TextPageStore? = null

    override val usesTextReaderStyle = true
    override var isLocal: Boolean = true

    override suspend fun getPages(): List<ReaderPage> {
        check(!isRecycled)
        // Closes the store of any earlier call before building a new one.
        pageStore?.close()
        pageStore = null

        val store = TextPageStore(cacheDir)
        try {
            val textPages = buildTextPages(store)
            if (textPages.isNotEmpty()) {
                // finishWriting runs only after every page has been appended, and before the store
                // is published to the field.
                store.finishWriting()
                pageStore = store
                return textPages
            }

            // An empty result, such as an image-only book, releases the unused store before the
            // image fallback.
            store.close()

            return reader.getImagesFromPages()
                .mapIndexed { index, imageName ->
                    ReaderPage(index).apply {
                        // Each stream opens only when requested; the non-null assertion throws if
                        // the named entry is absent.
                        stream = { reader.getInputStream(imageName)!! }
                        status = Page.State.Ready
                    }
                }
        } catch (t: Throwable) {
            // Any failure, including coroutine cancellation, closes the store before rethrowing.
            store.close()
            throw t
        }
    }

    private fun buildTextPages(store: TextPageStore): MutableList<ReaderPage> {
        val packageHref = reader.getPackageHref()
        val document = reader.getPackageDocument(packageHref)
        val manifest = document.select("manifest > item")
            .filter {
                val mediaType = it.attr("media-type")
                mediaType == "application/xhtml+xml" || mediaType == "text/html"
            }
            .associateBy { it.attr("") }
        val spine = document.select("spine > itemref").map { it.attr("idref") }

        val pages = mutableListOf<ReaderPage>()
        // Spine order sets page order. Idrefs with no matching manifest entry or href are skipped,
        // as are chapters whose text is blank or whose entry cannot be opened.
        for (idref in spine) {
            val href = manifest[idref]?.attr("href").orEmpty()
            if (href.isBlank()) continue

            val text = openEntry(packageHref, href)?.use { stream ->
                extractText(stream)
                    .ifBlank { null }
            } ?: continue

            StringReader(text).use { textReader ->
                TextPageRenderer.paginate(textReader, style) { pageText ->
                    val ref = store.append(pageText)
                    // The running list size is the index, so numbering stays contiguous across
                    // chapters.
                    pages += TextReaderPage(
                        index = pages.size,
                        pageTextProvider = { store.read(ref) },
                        initialStyle = style,
                    )
                }
            }
        }
        return pages
    }

    private fun extractText(input: InputStream): String {
        val doc = Jsoup.parse(input, null, "")
        doc.select("").append("\n")
        doc.select("").append("\n")
        val text = doc.body().wholeText()
        return text
            .replace(Regex(""), "\n")
            .replace(Regex(""), "\n\n")
            .trim()
    }

    private fun openEntry(packageHref: String, href: String): InputStream? {
        val path = resolveEntryPath(packageHref, href)
        // Archives may store entries with either path separator
        return linkedSetOf(
            path,
            path.replace('\\', '/'),
            path.replace('/', '\\'),
        ).firstNotNullOfOrNull { reader.getInputStream(it) }
    }

    private fun resolveEntryPath(packageHref: String, href: String): String {
        // Fragment and query are dropped, then the href is joined to the package document's
        // directory using the package path's own separator; for "OEBPS/content.opf" and
        // "ch1.xhtml#p2" the joined path is "OEBPS/ch1.xhtml".
        val clean = href
            .substringBefore('#')
            .substringBefore('?')
            .trimStart(*charArrayOf())
        val separator = if (packageHref.contains('\\')) '\\' else '/'
        val parent = packageHref.substringBeforeLast(separator, "")
        val combined = if (parent.isBlank()) clean else "$parent$separator$clean"
        return combined
            .split(*charArrayOf())
            .fold(ArrayDeque<String>()) { parts, part ->
                when (part) {
                    "", "." -> Unit
                    ".." -> if (parts.isNotEmpty()) parts.removeLast()
                    else -> parts.addLast(part)
                }
                parts
            }
            .joinToString(separator.toString())
    }

    /**
     * Pages arrive ready from getPages, so loading only verifies the loader has not been recycled.
     */
    override suspend fun loadPage(page: ReaderPage) {
        check(!isRecycled)
    }

    override fun recycle() {
        pageStore?.close()
        pageStore = null
        super.recycle()
        // The archive reader is closed last, after the store and the base cleanup.
        reader.close()
    }
}
