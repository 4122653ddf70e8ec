/*
 * Fetches a BookOasis detail JSON, turns its "books" array into chapters, and parses those chapter
 * URLs back into references. fetchBookOasisChapters resolves the manga URL against baseUrl and
 * reads its "type" query parameter, which defaults to "general". It then GETs the JSON and builds
 * one chapter per accepted entry, with URLs shaped /api/media/books/{id}/info?type=…, adding
 * bo_format for epub, pdf or txt. toBookOasisChapterRef reverses this: it accepts only that path
 * shape with a document bo_format. isBookOasisSource recognises sources by the package of their
 * runtime class.
 */
package eu.kanade.tachiyomi.source.bookoasis

import eu.kanade.tachiyomi.network.await
import eu.kanade.tachiyomi.source.Source
import eu.kanade.tachiyomi.source.model.SChapter
import eu.kanade.tachiyomi.source.model.SManga
import eu.kanade.tachiyomi.source.online.HttpSource
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import okhttp3.Request
import org.json.JSONObject

private const val BOOKOASIS_PACKAGE_PREFIX = "eu.kanade.tachiyomi.extension.all.bookoasis."

private val SUPPORTED_FORMATS = setOf("zip", "", "", "epub", "pdf", "txt")

// Chapters in these formats carry a "bo_format" query parameter in their URL.
private val DOCUMENT_FORMATS = setOf("epub", "pdf", "txt")

/**
 * Matches on the runtime class name, so only classes inside that package count.
 */
fun Source.isBookOasisSource(): Boolean =
    javaClass.name.startsWith(BOOKOASIS_PACKAGE_PREFIX)

fun String.toBookOasisChapterRef(): BookOasisChapterRef? {
    val pathWithoutQuery = substringBefore('?')
    // The query is stripped first so the anchored match sees only the path, and the id must be all
    // digits.
    if (!pathWithoutQuery.matches(Regex("^/api/media/books/\\d+/info$"))) return null

    // A missing or non-document format yields null, so chapters built without bo_format are never
    // turned into references.
    val format = queryParameters()["bo_format"]?.lowercase(Locale.ROOT) ?: return null
    if (format !in DOCUMENT_FORMATS) return null

    // An id too large for Long makes toLongOrNull return null, and the function returns null too.
    val bookId = Regex("^/api/media/books/(\\d+)/info$")
        .matchEntire(pathWithoutQuery)
        ?.groupValues
        ?.get(1)
        ?.toLongOrNull()
        ?: return null

    return BookOasisChapterRef(
        bookId = bookId,
        dbType = queryParameters()["type"].orEmpty().ifBlank { "general" },
        format = format,
    )
}

suspend fun HttpSource.fetchBookOasisChapters(
    manga: SManga,
): List<SChapter> {
    val absoluteUrl = manga.url.toAbsoluteUrl(baseUrl)
    // Every chapter URL reuses this type, so the chapters keep the manga's database type.
    val dbType = absoluteUrl.queryParameters()["type"].orEmpty().ifBlank { "general" }
    val response = client.newCall(
        Request.Builder()
            .url(absoluteUrl)
            .headers(headers)
            .get()
            .build(),
    ).await()

    // use closes the response, and a non-2xx status throws before the body is parsed.
    val root = response.use {
        if (!it.isSuccessful) throw IllegalStateException("BookOasis detail request failed: HTTP ${it.code}")
        JSONObject(it.body.string())
    }

    // A missing "books" array returns an empty list, and entries that are not objects are skipped.
    val books = root.optJSONArray("books")?.let { array ->
        buildList<Triple<Long, String, String>> {
            for (index in 0 until array.length()) {
                val book = array.optJSONObject(index) ?: continue
                val bookId = book.optLong("", -1L)
                val fileFormat = book.optString("file_format", "").lowercase(Locale.ROOT)
                // A missing id takes the default -1, so it is dropped along with any other
                // non-positive id.
                if (bookId <= 0 || fileFormat !in SUPPORTED_FORMATS) continue
                val title = book
                    .optString("title", "")
                    .ifBlank { "Book ${bookId}" }
                add(Triple(bookId, title, fileFormat))
            }
        }
    } ?: return emptyList()

    return books.mapIndexed { index, (bookId, title, format) ->
        SChapter.create().apply {
            url = buildString {
                append("/api/media/books/")
                append(bookId)
                append("/info?type=")
                append(dbType)
                // Only document formats get bo_format; a zip book's URL ends at the type.
                if (format in DOCUMENT_FORMATS) {
                    append("&bo_format=")
                    append(format)
                }
            }
            name = title
            // Numbers count down from the list size, so with 3 books the first is 3 and the last
            // is 1; reversed() then puts the last book first.
            chapter_number = (books.size - index).toFloat()
        }
    }.reversed()
}

private fun String.toAbsoluteUrl(baseUrl: String): String {
    // URLs that already have an http or https scheme are returned unchanged.
    if (startsWith("http://") || startsWith("https://")) return this
    return baseUrl.trimEnd(*charArrayOf()) + "/" + trimStart(*charArrayOf())
}

private fun String.queryParameters(): Map<String, String> {
    // Absolute URLs go through URI to get the still-encoded query, while relative strings and ones
    // URI rejects take everything after the first '?'.
    val rawQuery = runCatching {
        if (startsWith("http://") || startsWith("https://")) {
            URI(this).rawQuery
        } else {
            substringAfter('?', "")
        }
    }.getOrElse {
        substringAfter('?', "")
    }

    // A null or blank query gives an empty map.
    if (rawQuery.isNullOrBlank()) return emptyMap()

    return rawQuery
        .split(*charArrayOf())
        .mapNotNull { pair ->
            if (pair.isBlank()) return@mapNotNull null
            // A pair without '=' maps to an empty value, and toMap keeps the last value of a
            // repeated key.
            val key = decodeQuery(pair.substringBefore('='))
            val value = decodeQuery(pair.substringAfter('=', ""))
            key to value
        }
        .toMap()
}

/**
 * URLDecoder also turns '+' into a space and throws IllegalArgumentException on a malformed
 * percent escape.
 */
private fun decodeQuery(value: String): String =
    URLDecoder.decode(value, StandardCharsets.UTF_8.name())
