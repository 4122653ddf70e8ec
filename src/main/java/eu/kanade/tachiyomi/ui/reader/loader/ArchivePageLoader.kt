/*
 * Lists the image entries of an archive and exposes each one as a ready ReaderPage whose stream
 * reopens that entry by name from the shared ArchiveReader. getPages does all the work once;
 * loadPage only checks the recycled flag. recycle closes the reader, so page streams rely on it
 * staying open until then.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import eu.kanade.tachiyomi.util.lang.compareToCaseInsensitiveNaturalOrder
import mihon.core.archive.ArchiveEntry
import mihon.core.archive.ArchiveReader
import tachiyomi.core.common.util.system.ImageUtil

/**
 * Loader used to load a chapter from an archive file.
 */
internal class ArchivePageLoader(
    private val reader: ArchiveReader,
) : PageLoader() {

    override var isLocal: Boolean = true

    /**
     * Returns the image pages found in this archive, ordered with a natural comparator.
     */
    override suspend fun getPages(): List<ReaderPage> {
        // Entries are kept if they are files that ImageUtil accepts as images, sorted in natural
        // order so "page2" precedes "page10", then numbered from 0 in that order.
        return reader.useEntries { entries ->
            entries
                .filter { it.isFile && ImageUtil.isImage(it.name) { reader.getInputStream(it.name)!! } }
                .sortedWith { f1: ArchiveEntry, f2: ArchiveEntry -> f1.name.compareToCaseInsensitiveNaturalOrder(f2.name) }
                .mapIndexed { i, entry ->
                    ReaderPage(i).apply {
                        // Kept as a lambda, so each call opens a fresh stream on the entry.
                        stream = { reader.getInputStream(entry.name)!! }
                        status = Page.State.Ready
                    }
                }
                .toList()
        }
    }

    override suspend fun loadPage(page: ReaderPage) {
        check(!isRecycled)
    }

    override fun recycle() {
        super.recycle()
        reader.close()
    }
}
