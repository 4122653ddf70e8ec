package eu.kanade.tachiyomi.ui.reader.model

import eu.kanade.tachiyomi.source.model.Page

/** A page shown by the reader. */
open class ReaderPage(
    index: Int,
    imageUrl: String? = null,
) : Page(index, imageUrl)
