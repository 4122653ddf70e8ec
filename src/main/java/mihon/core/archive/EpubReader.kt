package mihon.core.archive

import android.content.Context
import com.hippo.unifile.UniFile
import java.io.Closeable
import java.io.InputStream
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser

/**
 * Reads an EPUB book: its package document (manifest and spine) and the entries they name.
 */
class EpubReader(private val reader: ArchiveReader) : Closeable {

    /** Path in the archive of the package document, as META-INF/container.xml gives it. */
    fun getPackageHref(): String {
        val container = getInputStream(CONTAINER_PATH)?.use { Jsoup.parse(it, null, "", Parser.xmlParser()) }
            ?: error("EPUB has no $CONTAINER_PATH")
        return container.selectFirst("rootfile[full-path]")?.attr("full-path")
            ?: error("EPUB container names no package document")
    }

    /** Parses the package document at [packageHref] as XML. */
    fun getPackageDocument(packageHref: String): Document =
        getInputStream(packageHref)?.use { Jsoup.parse(it, null, "", Parser.xmlParser()) }
            ?: error("EPUB has no package document at $packageHref")

    /** Paths of the images shown by the book's pages, in reading order. */
    fun getImagesFromPages(): List<String> {
        val packageHref = getPackageHref()
        val document = getPackageDocument(packageHref)
        val items = document.select("manifest > item").associateBy { it.attr("id") }
        return document.select("spine > itemref")
            .mapNotNull { items[it.attr("idref")]?.attr("href") }
            .map { resolvePath(packageHref, it) }
            .flatMap { pagePath ->
                val page = getInputStream(pagePath)?.use { Jsoup.parse(it, null, "") } ?: return@flatMap emptyList()
                page.select("img, image").mapNotNull { image ->
                    listOf("src", "xlink:href", "href")
                        .map(image::attr)
                        .firstOrNull(String::isNotBlank)
                        ?.let { resolvePath(pagePath, it) }
                }
            }
            .distinct()
    }

    fun getInputStream(entryName: String): InputStream? = reader.getInputStream(entryName)

    override fun close() {
        reader.close()
    }

    /** Resolves [href], relative to the entry at [basePath], to a path in the archive. */
    private fun resolvePath(basePath: String, href: String): String {
        val parts = ArrayDeque(basePath.split('/').dropLast(1))
        for (part in href.substringBefore('#').split('/')) {
            when (part) {
                "", "." -> Unit
                ".." -> parts.removeLastOrNull()
                else -> parts.addLast(part)
            }
        }
        return parts.joinToString("/")
    }

    private companion object {
        const val CONTAINER_PATH = "META-INF/container.xml"
    }
}

/** Opens this file as an EPUB book. */
fun UniFile.epubReader(context: Context): EpubReader = EpubReader(archiveReader(context))
