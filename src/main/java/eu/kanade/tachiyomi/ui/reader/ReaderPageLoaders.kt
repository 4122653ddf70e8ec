package eu.kanade.tachiyomi.ui.reader

import android.content.Context
import com.hippo.unifile.UniFile
import eu.kanade.tachiyomi.ui.reader.loader.ArchivePageLoader
import eu.kanade.tachiyomi.ui.reader.loader.EpubPageLoader
import eu.kanade.tachiyomi.ui.reader.loader.PageLoader
import eu.kanade.tachiyomi.ui.reader.loader.PdfPageLoader
import eu.kanade.tachiyomi.ui.reader.loader.TextPageLoader
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle
import mihon.core.archive.archiveReader
import mihon.core.archive.epubReader
import java.io.File
import java.io.FileNotFoundException

/** Picks the page loader for a local document by its file type. */
internal object ReaderPageLoaders {

    fun create(context: Context, file: File, style: TextReaderStyle): PageLoader {
        if (!file.isFile) throw FileNotFoundException("File not found: ${file.path}")
        val uniFile = UniFile.fromFile(file)!!
        return when (file.extension.lowercase()) {
            "txt" -> TextPageLoader(uniFile, style, context.cacheDir)
            "epub" -> EpubPageLoader(uniFile.epubReader(context), style, context.cacheDir)
            "pdf" -> PdfPageLoader(context, uniFile)
            "cbz", "zip" -> ArchivePageLoader(uniFile.archiveReader(context))
            else -> error("Unsupported document type: ${file.name}")
        }
    }
}
