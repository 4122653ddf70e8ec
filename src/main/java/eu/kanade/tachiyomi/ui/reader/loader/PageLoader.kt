package eu.kanade.tachiyomi.ui.reader.loader

import androidx.annotation.CallSuper
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage

/**
 * Turns a chapter or a document into the reader's pages, and loads each page's image.
 */
abstract class PageLoader {

    /** Whether the loader has been recycled; a recycled loader loads nothing more. */
    var isRecycled = false
        private set

    /** Whether the pages are read from this device rather than over the network. */
    abstract var isLocal: Boolean

    /** Whether the pages are text drawn with the reader's text style (see [TextReaderPage]). */
    open val usesTextReaderStyle: Boolean = false

    /** Returns the pages; their images are loaded later through [loadPage]. */
    abstract suspend fun getPages(): List<ReaderPage>

    /** Loads the image of [page] if it isn't ready yet, and returns once it is ready or failed. */
    open suspend fun loadPage(page: ReaderPage) {}

    /** Loads the image of [page] again after it failed. */
    open fun retryPage(page: ReaderPage) {}

    /** Releases the loader's resources. */
    @CallSuper
    open fun recycle() {
        isRecycled = true
    }
}
