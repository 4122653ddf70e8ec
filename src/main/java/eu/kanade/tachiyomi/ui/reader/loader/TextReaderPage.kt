package eu.kanade.tachiyomi.ui.reader.loader

import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle

/**
 * Reader page whose image is rendered from its text with the current style each time
 * the stream is opened.
 */
internal class TextReaderPage(
    index: Int,
    private val pageTextProvider: () -> String,
    initialStyle: TextReaderStyle,
) : ReaderPage(index) {

    @Volatile
    private var style: TextReaderStyle = initialStyle

    constructor(index: Int, pageText: String, initialStyle: TextReaderStyle) : this(
        index = index,
        pageTextProvider = { pageText },
        initialStyle = initialStyle,
    )

    init {
        setStream { TextPageRenderer.render(pageTextProvider(), style) }
        status = Page.State.Ready
    }

    fun updateStyle(newStyle: TextReaderStyle) {
        style = newStyle
    }
}
