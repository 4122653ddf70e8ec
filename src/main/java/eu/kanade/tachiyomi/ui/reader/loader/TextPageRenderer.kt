/*
 * Lays plain text out with Android's StaticLayout, using paint, margins, line spacing and
 * paragraph spacing taken from a TextReaderStyle, then splits it into page-sized character ranges
 * or draws one page to a PNG stream. Both paginate overloads and render go through
 * resolveLayoutMetrics and createLayout, so a given style breaks lines the same way when splitting
 * and when drawing. The streaming overload collects chunks and, once the buffer passes a
 * threshold, emits every page but the last and keeps that page's text to receive more input. The
 * leftover text is finally paginated by the String overload.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.LineHeightSpan
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Reader
import kotlin.math.roundToInt

internal object TextPageRenderer {

    /**
     * Scaled by style.density in resolveLayoutMetrics: a density of 2.0 gives a 64 px margin on
     * each side.
     */
    private const val MARGIN_DP = 32f

    private const val STREAM_READ_CHARS = 8192
    /**
     * Size at which pending text is laid out and trimmed; pending is sized for this plus one
     * chunk, because a chunk is appended before the size check.
     */
    private const val STREAM_BUFFER_CHARS = 64 * 1024

    /**
     * Character range into the laid-out text, with an exclusive end.
     */
    private data class PageSlice(val start: Int, val endExclusive: Int)

    /**
     * Pages are trimmed and whitespace-only ones dropped; if every page is dropped, the whole text
     * comes back as one page, so non-blank input never yields an empty list.
     */
    fun paginate(text: String, style: TextReaderStyle): List<String> {
        if (text.isBlank()) return emptyList()
        val pages = calculatePageSlices(text, style).mapNotNull { slice ->
            text.substring(slice.start, slice.endExclusive).trim().takeIf(String::isNotEmpty)
        }
        return pages.ifEmpty { listOf(text) }
    }

    /**
     * Paginates text read from [reader] in chunks.
     *
     * Completed pages are handed to [onPage] as soon as they are known (all pages except
     * the one that might still grow). Buffered text is bounded by roughly
     * [STREAM_BUFFER_CHARS] plus the last, still open page.
     */
    @Throws(IOException::class)
    fun paginate(
        reader: Reader,
        style: TextReaderStyle,
        onPage: (String) -> Unit,
    ) {
        val pending = StringBuilder(STREAM_BUFFER_CHARS + STREAM_READ_CHARS)
        val buffer = CharArray(STREAM_READ_CHARS)
        var firstChunk = true
        while (true) {
            val read = reader.read(buffer)
            if (read < 0) break
            // A zero-length read yields no data but is not end of stream, so reading goes on.
            if (read == 0) continue
            var offset = 0
            // A byte order mark is stripped only at the start of the first non-empty chunk; a
            // chunk holding just the mark appends nothing.
            if (firstChunk) {
                firstChunk = false
                if (buffer[0] == '\uFEFF') offset = 1
            }
            if (offset < read) pending.appendRange(buffer, offset, read)
            if (pending.length >= STREAM_BUFFER_CHARS) {
                emitCompletePages(pending, style, onPage)
            }
        }
        // The last, still open page and any text below the threshold are paginated here, with the
        // same trimming and blank-page dropping.
        if (pending.isNotEmpty()) {
            val text = pending.toString()
            paginate(text, style).forEach(onPage)
        }
    }

    /**
     * Lays out all pending text, emits every slice but the last, then deletes text up to the last
     * slice's start, so that page is laid out again with more text. With zero or one slice nothing
     * is emitted and pending keeps growing. Example: 70,000 pending chars whose last slice starts
     * at 68,200 leave 1,800 chars.
     */
    private fun emitCompletePages(
        pending: StringBuilder,
        style: TextReaderStyle,
        onPage: (String) -> Unit,
    ) {
        val text = pending.toString()
        val slices = calculatePageSlices(text, style)
        if (slices.size <= 1) return
        for (index in 0 until slices.lastIndex) {
            val slice = slices[index]
            text.substring(slice.start, slice.endExclusive).trim().takeIf(String::isNotEmpty)?.let(onPage)
        }
        pending.delete(0, slices.last().start)
    }

    /**
     * Draws the background over the full page, then the text offset by the margins, and returns
     * the PNG bytes; the bitmap is recycled once its bytes are in the output buffer.
     */
    fun render(text: String, style: TextReaderStyle): InputStream {
        val metrics = resolveLayoutMetrics(style)
        val bitmap = Bitmap.createBitmap(metrics.pageWidth, metrics.pageHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val (backgroundColor, _) = resolveColors(style)
        canvas.drawColor(backgroundColor)

        // Save and restore limit the margin translation to the text drawing.
        canvas.save()
        canvas.translate(metrics.horizontalMargin.toFloat(), metrics.verticalMargin.toFloat())
        createLayout(text, style, metrics.contentWidth).draw(canvas)
        canvas.restore()
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        bitmap.recycle()
        return ByteArrayInputStream(output.toByteArray())
    }

    private fun calculatePageSlices(text: String, style: TextReaderStyle): List<PageSlice> {
        if (text.isEmpty()) return emptyList()
        val metrics = resolveLayoutMetrics(style)
        val layout = createLayout(text, style, metrics.contentWidth)
        if (layout.lineCount == 0) return listOf(PageSlice(0, text.length))

        val pages = mutableListOf<PageSlice>()
        var startLine = 0
        while (startLine < layout.lineCount) {
            val startTop = layout.getLineTop(startLine)
            var endLine = startLine
            while (
                endLine + 1 < layout.lineCount &&
                layout.getLineBottom(endLine + 1) - startTop <= metrics.contentHeight
            ) {
                endLine += 1
            }
            val start = layout.getLineStart(startLine)
            // Forcing at least one character keeps every slice non-empty; the cap keeps it inside
            // the text.
            val end = maxOf(layout.getLineEnd(endLine), start + 1).coerceAtMost(text.length)
            pages.add(PageSlice(start, end))
            startLine = endLine + 1
        }
        return pages.ifEmpty { listOf(PageSlice(0, text.length)) }
    }

    /**
     * The line spacing percent becomes a multiplier (150 gives 1.5) with no added extra, and the
     * font size is at least 1 px.
     */
    private fun createLayout(text: String, style: TextReaderStyle, contentWidth: Int): StaticLayout {
        val (_, textColor) = resolveColors(style)
        val textPaint = TextPaint().apply {
            isAntiAlias = true
            color = textColor
            textSize = style.fontSizePx.coerceAtLeast(1f)
            // A null family name falls back to the default typeface.
            typeface = style.fontFamily.androidFamilyName?.let {
                Typeface.create(it, Typeface.NORMAL)
            } ?: Typeface.DEFAULT
        }
        // Paragraph spacing is applied through a span on each line break.
        val spannedText = addParagraphSpacing(text, style.paragraphSpacingPx)
        return StaticLayout.Builder.obtain(spannedText, 0, spannedText.length, textPaint, contentWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(true)
            .setLineSpacing(0f, style.lineSpacingPercent / 100f)
            .build()
    }

    /**
     * All values are pixels; the content size is the page minus margins on both sides.
     */
    private data class LayoutMetrics(
        val pageWidth: Int,
        val pageHeight: Int,
        val horizontalMargin: Int,
        val verticalMargin: Int,
        val contentWidth: Int,
        val contentHeight: Int,
    )

    /**
     * Example: a 1080x1920 page at density 2.75 gets an 88 px margin, leaving 904x1744 of content.
     * A page 3 px wide caps the horizontal margin at 1, leaving 1 px; a 1 px page gets no margin.
     */
    private fun resolveLayoutMetrics(style: TextReaderStyle): LayoutMetrics {
        val pageWidth = style.pageWidthPx.coerceAtLeast(1)
        val pageHeight = style.pageHeightPx.coerceAtLeast(1)
        val requestedMargin = (MARGIN_DP * style.density).roundToInt().coerceAtLeast(1)

        // Keep the usable content rect non-empty; otherwise Android's text layout can fail or
        // return no lines for tiny/invalid screen dimensions supplied by reader settings.
        val horizontalMargin = requestedMargin.coerceAtMost(((pageWidth - 1) / 2).coerceAtLeast(0))
        val verticalMargin = requestedMargin.coerceAtMost(((pageHeight - 1) / 2).coerceAtLeast(0))
        return LayoutMetrics(
            pageWidth = pageWidth,
            pageHeight = pageHeight,
            horizontalMargin = horizontalMargin,
            verticalMargin = verticalMargin,
            contentWidth = (pageWidth - 2 * horizontalMargin).coerceAtLeast(1),
            contentHeight = (pageHeight - 2 * verticalMargin).coerceAtLeast(1),
        )
    }

    /**
     * Returns background then foreground; render reads only the first and createLayout only the
     * second.
     */
    private fun resolveColors(style: TextReaderStyle): Pair<Int, Int> {
        // Theme 0 is light, 1 and 2 are dark (2 with a grey background), others follow the system.
        val isDark = when (style.readerTheme) {
            0 -> false
            1, 2 -> true
            3 -> style.automaticDark
            else -> style.automaticDark
        }
        // Theme 2 is checked before isDark so it keeps its own background while still getting the
        // dark foreground.
        val background = when {
            style.readerTheme == 2 -> Color.rgb(48, 48, 48)
            isDark -> Color.BLACK
            else -> Color.WHITE
        }
        val foreground = if (isDark) Color.WHITE else Color.BLACK
        return background to foreground
    }

    /**
     * Zero or negative spacing, or text without a newline, returns the text unchanged with no
     * spans. Otherwise each newline gets a one-character span covering just itself.
     */
    private fun addParagraphSpacing(text: String, spacing: Int): CharSequence {
        if (spacing <= 0 || !text.contains('\n')) return text
        val spanned = SpannableString(text)
        text.forEachIndexed { index, char ->
            if (char == '\n') {
                spanned.setSpan(
                    ParagraphSpacingSpan(spacing),
                    index,
                    (index + 1).coerceAtMost(text.length),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
        return spanned
    }

    /**
     * Adding the spacing to descent and bottom makes the line grow by that many pixels, so
     * getLineBottom and the page slicing account for it.
     */
    private class ParagraphSpacingSpan(private val spacing: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt,
        ) {
            // StaticLayout asks every line of the paragraph: only its last line gets the spacing
            if (end == (text as Spanned).getSpanEnd(this)) {
                fm.descent += spacing
                fm.bottom += spacing
            }
        }
    }
}
