package eu.kanade.tachiyomi.ui.reader.loader

import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import java.util.concurrent.atomic.AtomicInteger

/**
 * Class used to keep ordering of pages in order to maintain priority.
 * If several pages have the same priority, the one which was created first comes first.
 */
internal class PriorityPage(
    val page: ReaderPage,
    val priority: Int,
) : Comparable<PriorityPage> {

    private val identifier = idGenerator.incrementAndGet()

    override operator fun compareTo(other: PriorityPage): Int {
        return when {
            // Highest priority first
            priority != other.priority -> other.priority.compareTo(priority)
            else -> identifier.compareTo(other.identifier)
        }
    }

    companion object {
        const val ADJACENT = 0
        const val DEFAULT = 1
        const val RETRY = 2

        private val idGenerator = AtomicInteger(0)
    }
}
