package eu.kanade.tachiyomi.source.online

import eu.kanade.tachiyomi.source.Source
import eu.kanade.tachiyomi.source.model.Page
import eu.kanade.tachiyomi.source.model.SChapter
import okhttp3.Headers
import okhttp3.OkHttpClient

/**
 * A source whose content is served over HTTP from [baseUrl].
 */
abstract class HttpSource : Source {

    /** Address of the server, without a trailing path. */
    abstract val baseUrl: String

    /** Headers sent with every request to the server. */
    open val headers: Headers = Headers.headersOf()

    open val client: OkHttpClient = defaultClient

    /** The pages of [chapter], each with the address of its image. */
    abstract suspend fun getPageList(chapter: SChapter): List<Page>

    private companion object {
        val defaultClient = OkHttpClient()
    }
}
