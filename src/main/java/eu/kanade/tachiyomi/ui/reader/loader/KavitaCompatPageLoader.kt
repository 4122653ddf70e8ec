/*
 * Decides how a Kavita chapter is read. getPages asks the server's chapter endpoint which files
 * back the chapter. If one is an EPUB or TXT document, that file is downloaded into the app cache
 * and opened with a local EPUB or text loader; otherwise the HTTP page-image loader is used. The
 * chosen loader becomes the delegate that later page loads, retries and recycling are forwarded
 * to, so getPages must run first. Downloads are cached per source and chapter, written first to a
 * .part file and moved into place only when non-empty.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import android.content.Context
import com.hippo.unifile.UniFile
import eu.kanade.tachiyomi.data.cache.ChapterCache
import eu.kanade.tachiyomi.network.await
import eu.kanade.tachiyomi.source.online.HttpSource
import eu.kanade.tachiyomi.ui.reader.model.ReaderChapter
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import mihon.core.archive.epubReader
import okhttp3.Request
import org.json.JSONObject

/**
 * Routes original Kavita document formats to local readers and keeps all existing
 * paged source behavior for normal page-image chapters.
 */
internal class KavitaCompatPageLoader(
    private val context: Context,
    private val chapter: ReaderChapter,
    private val source: HttpSource,
    private val chapterCache: ChapterCache,
    private val chapterId: Int,
    private val textStyle: TextReaderStyle,
) : PageLoader() {

    /**
     * Set by getPages and cleared by recycle; while it is null, loadPage and retryPage do nothing
     * and usesTextReaderStyle reports false.
     */
    private var delegate: PageLoader? = null

    /**
     * Starts false and takes the chosen delegate's value once getPages has picked one.
     */
    override var isLocal: Boolean = false

    override val usesTextReaderStyle: Boolean
        get() = delegate?.usesTextReaderStyle == true

    override suspend fun getPages(): List<ReaderPage> {
        check(!isRecycled)

        // A null result, from a failed or blank response or from no matching file, sends the
        // chapter to the HTTP page loader.
        val format = detectDocumentFormat()
        val pageLoader =
            when (format) {
                KAVITA_EPUB_EXTENSION, KAVITA_TXT_EXTENSION -> createDocumentLoader(format)
                else -> HttpPageLoader(chapter, source, chapterCache)
            }

        // Delegate and isLocal are set before the delegate's pages are fetched, so forwarding
        // works even if the delegate's getPages throws.
        delegate = pageLoader
        isLocal = pageLoader.isLocal
        return pageLoader.getPages()
    }

    override suspend fun loadPage(page: ReaderPage) {
        delegate?.loadPage(page)
    }

    override fun retryPage(page: ReaderPage) {
        delegate?.retryPage(page)
    }

    override fun recycle() {
        // The delegate is recycled and dropped before the base class's own recycling runs.
        delegate?.recycle()
        delegate = null
        super.recycle()
    }

    private suspend fun detectDocumentFormat(): String? {
        val baseUrl = source.baseUrl.trimEnd('/')
        val request =
            Request.Builder()
                .url("$baseUrl/api/Chapter?chapterId=$chapterId")
                .headers(source.headers)
                .get()
                .build()

        source.client.newCall(request).await().use { response ->
            if (!response.isSuccessful) return null

            val body = response.body.string()
            if (body.isBlank()) return null

            // Returns the first document match in file order; entries that are not JSON objects
            // are skipped.
            val files = JSONObject(body).optJSONArray("files") ?: return null
            for (index in 0 until files.length()) {
                val file = files.optJSONObject(index) ?: continue
                // An empty extension field falls back to the file path, so "Books/Vol 1.EPUB"
                // normalizes to "epub".
                val extension =
                    normalizeExtension(
                        file.optString("extension").ifBlank { file.optString("filePath") },
                    )
                if (extension == KAVITA_EPUB_EXTENSION || extension == KAVITA_TXT_EXTENSION) {
                    return extension
                }

                // A file whose numeric format code equals KAVITA_EPUB_FORMAT counts as EPUB even
                // when its extension did not match.
                if (file.optInt("format", -1) == KAVITA_EPUB_FORMAT) {
                    return KAVITA_EPUB_EXTENSION
                }
            }
        }

        return null
    }

    /**
     * Takes the text after the last dot, or the whole value when there is none, so "txt", ".TXT"
     * and "a/b.txt" all yield "txt".
     */
    private fun normalizeExtension(value: String): String {
        return value
            .substringAfterLast('.', value)
            .trim()
            .trimStart('.')
            .lowercase()
    }

    private suspend fun createDocumentLoader(format: String): PageLoader {
        val localFile = getOrDownloadDocument(format)
        val file = UniFile.fromFile(localFile)
            ?: throw IOException("Unable to open cached Kavita ${format.uppercase()} file")

        // getPages passes only the two document extensions, so the error branch is reached only if
        // another caller passes a different value.
        return when (format) {
            KAVITA_EPUB_EXTENSION -> EpubPageLoader(file.epubReader(context), textStyle, context.cacheDir)
            KAVITA_TXT_EXTENSION -> TextPageLoader(file, textStyle, context.cacheDir)
            else -> error("Unsupported Kavita document format: $format")
        }
    }

    private suspend fun getOrDownloadDocument(format: String): File {
        val cacheDir = File(context.cacheDir, KAVITA_DOCUMENT_CACHE_DIR)
        cacheDir.mkdirs()

        // Named by source id and chapter id: source 42, chapter 7 and EPUB give "42-7.epub". Any
        // existing non-empty file is reused without contacting the server.
        val target = File(cacheDir, "${source.id}-$chapterId.$format")
        if (target.isFile && target.length() > 0) return target

        val temporary = File(cacheDir, "${target.name}.part")
        if (temporary.exists()) temporary.delete()

        val baseUrl = source.baseUrl.trimEnd('/')
        val request =
            Request.Builder()
                .url("$baseUrl/api/Download/chapter?chapterId=$chapterId")
                .headers(source.headers)
                .get()
                .build()

        source.client.newCall(request).await().use { response ->
            if (!response.isSuccessful) {
                // Forbidden, not-found and server-error responses get specific messages, and any
                // other failure reports the status code.
                val message =
                    when (response.code) {
                        HttpURLConnection.HTTP_FORBIDDEN -> "Kavita account does not have Download permission"
                        HttpURLConnection.HTTP_NOT_FOUND -> "Kavita original file is missing or no longer available"
                        HttpURLConnection.HTTP_INTERNAL_ERROR ->
                            "Kavita could not access the original $format file"
                        else -> "Kavita document download failed: HTTP ${response.code}"
                    }
                throw IOException(message)
            }

            temporary.outputStream().use { output ->
                response.body.byteStream().use { input -> input.copyTo(output) }
            }
        }

        // An empty body is discarded rather than cached, since a zero-length target would fail the
        // reuse check above anyway.
        if (temporary.length() <= 0L) {
            temporary.delete()
            throw IOException("Kavita returned an empty ${format.uppercase()} file")
        }

        // If the rename fails, the data is copied over the target and the temporary file is then
        // deleted.
        if (!temporary.renameTo(target)) {
            temporary.copyTo(target, overwrite = true)
            temporary.delete()
        }
        return target
    }

    private companion object {
        const val KAVITA_DOCUMENT_CACHE_DIR = "kavita_reader"
        const val KAVITA_EPUB_EXTENSION = "epub"
        const val KAVITA_TXT_EXTENSION = "txt"
        const val KAVITA_EPUB_FORMAT = 3
    }
}
