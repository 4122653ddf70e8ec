package com.mohamedrejeb.richeditor.ui.material3

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Places a popup at the caret of a text field whose top-left corner is at ([fieldX], [fieldY]) in
 * the window: [verticalOffset] below the caret line's [baseline], or, when the window (less the
 * [imeBottom] inset) has no room for it there, [verticalOffset] above the line's top ([lineTop]).
 * The popup starts at the caret's [caretX], moved left as far as needed to stay in the window.
 */
internal class CaretWindowPositionProvider(
    private val fieldX: Int,
    private val fieldY: Int,
    private val caretX: Int,
    private val lineTop: Int,
    private val baseline: Int,
    private val verticalOffset: Int,
    private val imeBottom: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val x = (fieldX + caretX).coerceAtMost(windowSize.width - popupContentSize.width).coerceAtLeast(0)
        val below = fieldY + baseline + verticalOffset
        val above = fieldY + lineTop - verticalOffset - popupContentSize.height
        val roomBelow = below + popupContentSize.height <= windowSize.height - imeBottom
        val y = if (roomBelow || above < 0) below else above
        return IntOffset(x, y)
    }
}
