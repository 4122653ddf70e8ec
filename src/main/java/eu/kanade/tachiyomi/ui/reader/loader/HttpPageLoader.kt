package eu.kanade.tachiyomi.ui.reader.loader

import eu.kanade.tachiyomi.data.cache.ChapterCache
import eu.kanade.tachiyomi.network.await
import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.source.online.HttpSource
import eu.kanade.tachiyomi.ui.reader.model.ReaderChapter
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import java.util.concurrent.PriorityBlockingQueue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import okhttp3.Request

/**
 * Loader of an online chapter: its pages come from the source, and their images are downloaded
 * into the [chapterCache] one at a time, the most urgent first (see [PriorityPage]).
 */
internal class HttpPageLoader(
    private val chapter: ReaderChapter,
    private val source: HttpSource,
    private val chapterCache: ChapterCache,
) : PageLoader() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val queue = PriorityBlockingQueue<PriorityPage>()

    private var pages: List<ReaderPage> = emptyList()

    override var isLocal: Boolean = false

    init {
        scope.launch {
            while (isActive) {
                val page = runInterruptible { queue.take() }.page
                if (page.status == Page.State.Queue) downloadImage(page)
            }
        }
    }

    override suspend fun getPages(): List<ReaderPage> {
        check(!isRecycled)
        return source.getPageList(chapter.chapter)
            .mapIndexed { index, page -> ReaderPage(index, page.imageUrl) }
            .also { pages = it }
    }

    /** Queues [page] and, ahead of time, the page after it; returns once [page] is ready or failed. */
    override suspend fun loadPage(page: ReaderPage) {
        check(!isRecycled)
        if (page.status == Page.State.Queue) queue.offer(PriorityPage(page, PriorityPage.DEFAULT))
        pages.getOrNull(page.index + 1)
            ?.takeIf { it.status == Page.State.Queue }
            ?.let { queue.offer(PriorityPage(it, PriorityPage.ADJACENT)) }
        page.statusFlow.first { it == Page.State.Ready || it == Page.State.Error }
    }

    override fun retryPage(page: ReaderPage) {
        if (page.status == Page.State.Error) {
            page.status = Page.State.Queue
            queue.offer(PriorityPage(page, PriorityPage.RETRY))
        }
    }

    override fun recycle() {
        super.recycle()
        scope.cancel()
        queue.clear()
    }

    private suspend fun downloadImage(page: ReaderPage) {
        try {
            val imageUrl = checkNotNull(page.imageUrl) { "Page ${page.index} has no image address" }
            if (!chapterCache.isImageInCache(imageUrl)) {
                page.status = Page.State.DownloadImage
                val request = Request.Builder().url(imageUrl).headers(source.headers).get().build()
                chapterCache.putImageToCache(imageUrl, source.client.newCall(request).await())
            }
            page.stream = { chapterCache.getImageFile(imageUrl).inputStream() }
            page.status = Page.State.Ready
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            page.status = Page.State.Error
        }
    }
}
