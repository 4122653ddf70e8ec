/*
 * Builds the byte documents that the loader tests serve, and reads back the size of the image a
 * loaded page gives. `style` fixes a 200x300 px page at density 1, so a short text book fills
 * exactly one page of that size. png, zip and epub build images and archives from scratch in
 * memory, and pdf is a fixed two-page file. size decodes only the bounds of a page's stream and
 * requires a PNG, so every loader must end up serving PNG images.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import eu.kanade.tachiyomi.ui.reader.setting.ReaderPreferences
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Small documents made for the loader tests. */
internal object TestDocuments {

    /**
     * At density 1 the px fields equal the unscaled ones: fontSize 16 gives fontSizePx 16f, and
     * paragraph spacing is 0 in both.
     */
    val style = TextReaderStyle(
        fontSize = 16, lineSpacingPercent = 100, paragraphSpacing = 0,
        fontFamily = ReaderPreferences.TextFontFamily.SYSTEM, readerTheme = 0, automaticDark = false,
        pageWidthPx = 200, pageHeightPx = 300, density = 1f, fontSizePx = 16f, paragraphSpacingPx = 0,
    )

    fun png(width: Int, height: Int): ByteArray {
        // The bitmap is filled with one colour so the PNG is valid; only its dimensions are
        // checked later.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /**
     * Entries are written in the given order; a null body writes an entry with no data.
     */
    fun zip(vararg entries: Pair<String, ByteArray?>): ByteArray {
        val output = ByteArrayOutputStream()
        ZipOutputStream(output).use { zip ->
            for ((name, bytes) in entries) {
                zip.putNextEntry(ZipEntry(name))
                bytes?.let(zip::write)
                zip.closeEntry()
            }
        }
        return output.toByteArray()
    }

    /** An EPUB of two chapters, each showing one image: 30x40 first, then 50x60 (manifest in the other order). */
    fun epub(): ByteArray {
        // Each chapter page holds just one img, whose src is relative to the xhtml file's folder.
        fun chapter(image: String) = "<html><body><div><img src=\"$image\"/></div></body></html>".toByteArray()
        // The spine, not the manifest, sets the reading order: c1 (a.png, 30x40) comes before c2
        // (b.png, 50x60).
        val opf = """<package><manifest>
            <item id="c2" href="text/two.xhtml" media-type="application/xhtml+xml"/>
            <item id="c1" href="text/one.xhtml" media-type="application/xhtml+xml"/>
            </manifest><spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>"""
        return zip(
            "META-INF/container.xml" to
                "<container><rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>".toByteArray(),
            "OEBPS/book.opf" to opf.toByteArray(),
            "OEBPS/text/one.xhtml" to chapter("../images/a.png"),
            "OEBPS/text/two.xhtml" to chapter("./../images/b.png#view"),
            "OEBPS/images/a.png" to png(30, 40),
            "OEBPS/images/b.png" to png(50, 60),
        )
    }

    /** A PDF of two 100x150 pt pages. */
    val pdf = """%PDF-1.4
        |1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj
        |2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 100 150] >> endobj
        |3 0 obj << /Type /Page /Parent 2 0 R >> endobj
        |4 0 obj << /Type /Page /Parent 2 0 R >> endobj
        |trailer << /Root 1 0 R >>
        |%%EOF
        |""".trimMargin().toByteArray()

    /** Width and height of the image that [page]'s stream gives. */
    fun size(page: ReaderPage): Pair<Int, Int> {
        // inJustDecodeBounds fills in only the width, height and MIME type, without decoding any
        // pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The page must already be loaded so that its stream is set; the stream is closed after
        // the header is read.
        page.stream!!().use { BitmapFactory.decodeStream(it, null, options) }
        // Anything other than a PNG fails with the MIME type that was found, or null if the bytes
        // could not be decoded.
        check(options.outMimeType == "image/png") { "not a PNG: ${options.outMimeType}" }
        return options.outWidth to options.outHeight
    }
}
