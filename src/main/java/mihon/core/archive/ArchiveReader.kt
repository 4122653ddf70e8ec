package mihon.core.archive

import android.content.Context
import com.hippo.unifile.UniFile
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.util.zip.ZipFile

/**
 * Reads the entries of a zip archive (cbz, zip, epub).
 */
class ArchiveReader(file: File) : Closeable {

    private val zipFile = ZipFile(file)

    /** Runs [block] over the archive's entries, in the archive's order. */
    fun <T> useEntries(block: (Sequence<ArchiveEntry>) -> T): T =
        block(zipFile.entries().asSequence().map { ArchiveEntry(it.name, !it.isDirectory) })

    /** Opens the entry at [entryName], or returns null when the archive has no such entry. */
    fun getInputStream(entryName: String): InputStream? =
        zipFile.getEntry(entryName)?.let(zipFile::getInputStream)

    override fun close() {
        zipFile.close()
    }
}

/** Opens this file as an archive. */
@Suppress("UNUSED_PARAMETER")
fun UniFile.archiveReader(context: Context): ArchiveReader =
    ArchiveReader(File(checkNotNull(uri.path) { "Not a local file: $uri" }))
