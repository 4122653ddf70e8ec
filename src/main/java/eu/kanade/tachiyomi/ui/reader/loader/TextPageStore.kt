/*
 * Appends page strings as UTF-8 bytes to one temp file under cacheRoot and hands back offset and
 * length refs for reading them later. The constructor creates the directory, deletes files in it
 * older than a day, creates a new file and opens the writer. Pages are appended while the writer
 * is open, finishWriting then closes it, reads use their own handle, and close deletes the file.
 */
package eu.kanade.tachiyomi.ui.reader.loader

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * Disposable file-backed cache for reflowed text-reader pages.
 *
 * Page text is appended to a single UTF-8 file in the app cache and read back by
 * offset and length.
 */
internal class TextPageStore @Throws(IOException::class) constructor(cacheRoot: File) : Closeable {

    /**
     * Counts bytes, not characters: "é" has a byteLength of 2.
     */
    data class PageRef(val offset: Long, val byteLength: Int)

    private val cacheDir = File(cacheRoot, "text_reader_pages").apply {
        mkdirs()
        /**
         * Pruning runs before this store creates its own file, so that file is never among those
         * removed.
         */
        pruneStaleFiles(this)
    }
    private val file = File.createTempFile("pages-", ".utf8", cacheDir)

    /**
     * Null once writing is finished or the store is closed; append then throws
     * IllegalStateException.
     */
    private var writer: RandomAccessFile? = RandomAccessFile(file, "rw")

    @Synchronized
    fun append(text: String): PageRef {
        val output = checkNotNull(writer) { "Text page store is already finalized" }
        val bytes = text.toByteArray(Charsets.UTF_8)
        // Writes only ever go to the end, so the pointer before writing is where the page begins.
        val offset = output.filePointer
        output.write(bytes)
        return PageRef(offset = offset, byteLength = bytes.size)
    }

    /** Syncs and closes the writer; later [append] calls fail. */
    @Synchronized
    @Throws(IOException::class)
    fun finishWriting() {
        writer?.fd?.sync()
        writer?.close()
        writer = null
    }

    /**
     * Opens a separate read-only handle per call, so reads do not move the writer's position.
     */
    fun read(ref: PageRef): String {
        val bytes = ByteArray(ref.byteLength)
        RandomAccessFile(file, "r").use { reader ->
            reader.seek(ref.offset)
            reader.readFully(bytes)
        }
        return String(bytes, Charsets.UTF_8)
    }

    override fun close() {
        writer?.close()
        writer = null
        file.delete()
    }

    private fun pruneStaleFiles(dir: File) {
        // STALE_FILE_AGE_MS is 86,400,000 ms, so only files last modified more than a day ago are
        // deleted.
        val staleBefore = System.currentTimeMillis() - STALE_FILE_AGE_MS
        dir.listFiles()
            ?.filter { it.isFile && it.lastModified() < staleBefore }
            ?.forEach { it.delete() }
    }

    private companion object {
        const val STALE_FILE_AGE_MS = 24L * 60L * 60L * 1000L
    }
}
