/*
 * Splits a text file into pages using the reader's text style and writes each page's text into a
 * TextPageStore under the cache directory. Each ReaderPage reads its text back from that store
 * only when asked. First the charset is chosen: a byte-order mark decides it if present; otherwise
 * a strict UTF-8 pass over the whole file picks UTF-8 or falls back to MS949. Then the decoded
 * text is streamed through the paginator, and each page is appended to the store as soon as it is
 * produced. The new store replaces the old one only after pagination succeeds, and recycle closes
 * whichever store is current.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import com.hippo.unifile.UniFile
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle
import java.io.File
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets

class TextPageLoader(
    private val file: UniFile,
    private val style: TextReaderStyle,
    private val cacheDir: File,
) : PageLoader() {

    private var pageStore: TextPageStore? = null

    override var isLocal: Boolean = true

    override val usesTextReaderStyle: Boolean = true

    override suspend fun getPages(): List<ReaderPage> {
        // The previous store is closed first, so calling getPages again does not leave an old
        // store open.
        pageStore?.close()
        pageStore = null

        val store = TextPageStore(cacheDir)
        return try {
            val pages = mutableListOf<ReaderPage>()
            openDecodedReader().use { reader ->
                TextPageRenderer.paginate(reader, style) { pageText ->
                    val ref = store.append(pageText)
                    pages.add(TextReaderPage(pages.size, { store.read(ref) }, style))
                }
            }
            store.finishWriting()

            pageStore = store
            pages
        } catch (e: Throwable) {
            store.close()
            throw e
        }
    }

    override fun recycle() {
        pageStore?.close()
        pageStore = null
        super.recycle()
    }

    private fun openDecodedReader(): Reader {
        val charset = detectCharset()

        return file.openInputStream().buffered().reader(charset)
    }

    private fun detectCharset(): Charset {
        val bom = ByteArray(3)
        // Up to three bytes are read. A short file returns fewer, and an empty one returns -1; the
        // length checks below guard against both, and an empty file ends up as UTF-8.
        val bomRead = file.openInputStream().buffered().use { it.read(bom) }

        when {
            bomRead >= 3 && bom[0] == 0xEF.toByte() && bom[1] == 0xBB.toByte() && bom[2] == 0xBF.toByte() ->
                return StandardCharsets.UTF_8
            bomRead >= 2 && bom[0] == 0xFF.toByte() && bom[1] == 0xFE.toByte() ->
                return StandardCharsets.UTF_16LE
            bomRead >= 2 && bom[0] == 0xFE.toByte() && bom[1] == 0xFF.toByte() ->
                return StandardCharsets.UTF_16BE
        }

        // Without a byte-order mark the file is decoded once in full just to check it, so it is
        // opened three times in all before pagination finishes.
        return if (isValidUtf8()) {
            StandardCharsets.UTF_8
        } else {
            Charset.forName("MS949")
        }
    }

    private fun isValidUtf8(): Boolean {
        val decoder = StandardCharsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)

        return try {
            InputStreamReader(file.openInputStream().buffered(), decoder).use { reader ->
                val buffer = CharArray(8192)
                while (reader.read(buffer) >= 0) {
                    // Just read through the entire file to verify
                }
            }
            // Reaching the end with no decoding error means the bytes are valid UTF-8. Any
            // exception, including an I/O failure, returns false, which selects MS949.
            true
        } catch (_: Exception) {
            false
        }
    }
}
