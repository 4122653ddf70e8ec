/*
 * Downloads a book document from a BookOasis HTTP source into the app cache, then hands the file
 * to the epub, text or PDF loader that matches its format and forwards page calls to it. getPages
 * must run first because it sets the delegate, and until then loadPage and retryPage do nothing. A
 * non-empty cached file is reused, keyed by dbType, bookId and format. recycle releases the
 * delegate before the base recycle runs.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import android.content.Context
import com.hippo.unifile.UniFile
import eu.kanade.tachiyomi.network.await
import eu.kanade.tachiyomi.source.bookoasis.BookOasisChapterRef
import eu.kanade.tachiyomi.source.online.HttpSource
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle
import java.io.File
import java.io.IOException
import mihon.core.archive.epubReader
import okhttp3.Request

internal class BookOasisFilePageLoader(
    private val context: Context,
    private val source: HttpSource,
    private val ref: BookOasisChapterRef,
    private val textStyle: TextReaderStyle,
) : PageLoader() {

    private var delegate: PageLoader? = null

    override var isLocal: Boolean = true

    /**
     * Only the epub and txt loaders take textStyle, so PDF documents report false.
     */
    override val usesTextReaderStyle: Boolean =
        ref.format == "epub" || ref.format == "txt"

    override suspend fun getPages(): List<ReaderPage> {
        check(!isRecycled)
        val file = getOrDownloadFile()
        val uniFile = UniFile.fromFile(file) ?: error("Unable to open cached BookOasis file: ${file.absolutePath}")
        // An unknown format yields null and raises an error, after the file has already been
        // downloaded.
        val loader = when (ref.format) {
            "epub" ->
                EpubPageLoader(uniFile.epubReader(context), textStyle, context.cacheDir)
            "txt" ->
                TextPageLoader(uniFile, textStyle, context.cacheDir)
            "pdf" ->
                PdfPageLoader(context, uniFile)
            else -> null
        } ?: error("Unsupported BookOasis document format: ${ref.format}")
        delegate = loader
        return loader.getPages()
    }

    override suspend fun loadPage(page: ReaderPage) {
        delegate?.loadPage(page)
    }

    override fun retryPage(page: ReaderPage) {
        delegate?.retryPage(page)
    }

    override fun recycle() {
        delegate?.recycle()
        delegate = null
        super.recycle()
    }

    /**
     * Returns the cached document file, downloading it first if it is missing or empty.
     */
    private suspend fun getOrDownloadFile(): File {
        val cacheDir = File(context.cacheDir, "bookoasis_reader").apply { mkdirs() }
        // For example, dbType A, bookId 42 and format pdf are cached as A-42.pdf.
        val target = File(cacheDir, "${ref.dbType}-${ref.bookId}.${ref.format}")
        // An empty file counts as missing and is downloaded again.
        if (target.isFile && target.length() > 0L) return target

        // Bytes are written to a ".part" file first, so a download that fails partway never leaves
        // a non-empty target that the check above would accept.
        val temp = File(cacheDir, "${target.name}.part")
        if (temp.exists()) temp.delete()

        val url = buildString {
            append(source.baseUrl.trimEnd('/'))
            append("/api/media/books/")
            append(ref.bookId)
            append("/download?type=")
            append(ref.dbType)
        }
        val request = Request.Builder()
            .url(url)
            .headers(source.headers)
            .get()
            .build()
        source.client.newCall(request).await().use { response ->
            if (!response.isSuccessful) {
                // Non-2xx responses abort before the temporary file is created.
                throw IOException("BookOasis ${ref.format.uppercase()} download failed: HTTP ${response.code}")
            }
            temp.outputStream().use { output ->
                response.body.byteStream().use { input -> input.copyTo(output) }
            }
        }
        if (temp.length() > 0L) {
            // If renaming fails, the data is copied over the target instead and the temporary file
            // is removed.
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = true)
                temp.delete()
            }
        } else {
            // An empty response is discarded rather than cached, so the next call tries the
            // download again.
            temp.delete()
            throw IOException("BookOasis returned an empty ${ref.format.uppercase()} file")
        }
        return target
    }
}
