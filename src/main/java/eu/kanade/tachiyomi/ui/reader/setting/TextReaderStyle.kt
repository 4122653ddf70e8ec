/*
 * Holds one snapshot of text reader styling, combining the user's settings with page dimensions,
 * display density and font and paragraph sizes converted to pixels.
 */
package eu.kanade.tachiyomi.ui.reader.setting

data class TextReaderStyle(
    val fontSize: Int,
    val lineSpacingPercent: Int,
    val paragraphSpacing: Int,
    val fontFamily: ReaderPreferences.TextFontFamily,
    val readerTheme: Int,
    val automaticDark: Boolean,
    val pageWidthPx: Int,
    val pageHeightPx: Int,
    val density: Float,
    val fontSizePx: Float,
    val paragraphSpacingPx: Int,
)
