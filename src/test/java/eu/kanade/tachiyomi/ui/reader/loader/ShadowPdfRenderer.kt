/*
 * Robolectric shadows for PdfRenderer and PdfRenderer.Page that get page sizes by scanning the PDF
 * as text. The constructor reads the whole descriptor and rejects content that does not start with
 * %PDF-. It then records one width and height for each object whose body declares /Type /Page,
 * taking the object's own MediaBox or else the first MediaBox in the file. openPage calls the real
 * Page constructor, which PageShadow intercepts to copy that index's size from this renderer's
 * shadow. render and close do nothing, so target bitmaps keep whatever they held.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for the PDF engine behind PdfRenderer, whose native library Robolectric lacks: it reads
 * the page count and each page's MediaBox from the document and draws no page content.
 * Use with @Config(shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.PageShadow::class]).
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {

    /**
     * The PdfRenderer this shadow belongs to; it is passed to Page's constructor so that
     * PageShadow can extract this shadow back from it.
     */
    @RealObject
    private lateinit var realRenderer: PdfRenderer

    /**
     * One width-and-height pair per page, in the order the page objects appear in the file; only
     * the constructor fills it.
     */
    private val pageSizes = mutableListOf<Pair<Int, Int>>()

    @Implementation
    protected fun __constructor__(descriptor: ParcelFileDescriptor) {
        // ISO-8859-1 maps every byte to one char, so binary stream data cannot fail decoding
        // before the regexes run.
        val text = FileInputStream(descriptor.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("file not in PDF format or corrupted")
        // The first MediaBox anywhere in the file; in TestDocuments.pdf it is the Pages node's [0
        // 0 100 150], which both pages inherit.
        val inherited = MEDIA_BOX.find(text)
        // The PAGE pattern's negative lookahead keeps /Type /Pages nodes out, so only leaf pages
        // are counted.
        for (body in OBJECT.findAll(text).map { it.groupValues[1] }.filter { PAGE.containsMatchIn(it) }) {
            val box = (MEDIA_BOX.find(body) ?: inherited)?.groupValues?.drop(1)?.map(String::toFloat)
                ?: throw IOException("PDF page has no MediaBox")
            // Width is x2 - x1 and height is y2 - y1, truncated to Int: [0 0 100 150] gives 100 to
            // 150.
            pageSizes += (box[2] - box[0]).toInt() to (box[3] - box[1]).toInt()
        }
    }

    @Implementation
    protected fun getPageCount(): Int = pageSizes.size

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page {
        // An index outside the recorded pages throws IllegalArgumentException.
        require(index in pageSizes.indices) { "Invalid page index" }
        // The constructor is called reflectively so that PageShadow's __constructor__ runs and
        // picks up the page size.
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer),
            ClassParameter.from(Int::class.javaPrimitiveType, index),
        )
    }

    @Implementation
    protected fun close() = Unit

    @Implements(PdfRenderer.Page::class)
    class PageShadow {
        /**
         * Stays 0 to 0 until the shadowed constructor runs.
         */
        private var size = 0 to 0

        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) {
            size = Shadow.extract<ShadowPdfRenderer>(renderer).pageSizes[index]
        }

        @Implementation
        protected fun getWidth(): Int = size.first

        @Implementation
        protected fun getHeight(): Int = size.second

        @Implementation
        protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) = Unit

        @Implementation
        protected fun close() = Unit
    }

    private companion object {
        /**
         * Non-greedy matching with DOT_MATCHES_ALL makes each match span one "n g obj ... endobj"
         * across lines, with the object body in group 1.
         */
        val OBJECT = Regex("""\d+\s+\d+\s+obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL)
        val PAGE = Regex("""/Type\s*/Page(?![A-Za-z])""")
        /**
         * One optionally negative decimal after optional whitespace; MEDIA_BOX repeats it four
         * times to capture x1, y1, x2 and y2 as groups 1 to 4.
         */
        val NUMBER = """\s*(-?[\d.]+)"""
        val MEDIA_BOX = Regex("""/MediaBox\s*\[$NUMBER$NUMBER$NUMBER$NUMBER\s*]""")
    }
}
