package eu.kanade.tachiyomi.data.download

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tachiyomi.domain.chapter.model.Chapter
import tachiyomi.domain.manga.model.Manga
import java.io.File

/**
 * The app's download queue, and the chapters' downloaded files under
 * <downloads>/<source id>/<manga title>/<chapter name> (a folder or a .cbz file).
 */
class DownloadManager(context: Context) {

    private val rootDir = File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads")

    private val queue = MutableStateFlow<List<Download>>(emptyList())
    val queueState: StateFlow<List<Download>> = queue.asStateFlow()

    private val running = MutableStateFlow(false)
    val isRunning: StateFlow<Boolean> = running.asStateFlow()

    /** Queues the chapters that are neither queued nor downloaded yet. */
    fun downloadChapters(manga: Manga, chapters: List<Chapter>, autoStart: Boolean = true) {
        queue.update { current ->
            val queuedIds = current.mapTo(HashSet()) { it.chapter.id }
            current + chapters
                .filter { it.id !in queuedIds && !isChapterDownloaded(it, manga) }
                .map { Download(manga, it) }
        }
        if (autoStart) startDownloads()
    }

    fun startDownloads() {
        running.value = queue.value.isNotEmpty()
    }

    /** Moves the queued download of the chapter to the head of the queue and starts the queue. */
    fun startDownloadNow(chapterId: Long) {
        val download = getQueuedDownloadOrNull(chapterId) ?: return
        queue.update { listOf(download) + (it - download) }
        startDownloads()
    }

    fun cancelQueuedDownloads(downloads: List<Download>) {
        val ids = downloads.mapTo(HashSet()) { it.chapter.id }
        queue.update { current -> current.filterNot { it.chapter.id in ids } }
        downloads.forEach { it.status = Download.State.NOT_DOWNLOADED }
        if (queue.value.isEmpty()) running.value = false
    }

    fun getQueuedDownloadOrNull(chapterId: Long): Download? = queue.value.find { it.chapter.id == chapterId }

    fun isChapterDownloaded(chapter: Chapter, manga: Manga): Boolean {
        val dir = chapterDir(chapter, manga)
        return dir.exists() || File(dir.parentFile, dir.name + ".cbz").exists()
    }

    /** Takes the chapters out of the queue and deletes their downloaded files. */
    fun deleteChapters(chapters: List<Chapter>, manga: Manga) {
        cancelQueuedDownloads(chapters.mapNotNull { getQueuedDownloadOrNull(it.id) })
        chapters.forEach {
            val dir = chapterDir(it, manga)
            dir.deleteRecursively()
            File(dir.parentFile, dir.name + ".cbz").delete()
        }
    }

    fun chapterDir(chapter: Chapter, manga: Manga): File =
        File(rootDir, "${manga.source}/${validName(manga.title)}/${validName(chapter.name)}")

    private fun validName(name: String): String = name.replace(invalidChars, "_").trim().ifEmpty { "_" }

    private companion object {
        val invalidChars = Regex("[/\\\\:*?\"<>|\\x00-\\x1f]")
    }
}
