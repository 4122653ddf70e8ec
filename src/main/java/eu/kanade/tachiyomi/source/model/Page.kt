package eu.kanade.tachiyomi.source.model

import java.io.InputStream

/**
 * A page of a chapter: where its image is found and, once loaded, how to open it.
 */
open class Page(
    val index: Int,
    val url: String = "",
    var imageUrl: String? = null,
) {

    @Volatile
    var status: State = State.Queue

    /** Opens the page's encoded image; null until the page is loaded. */
    @Volatile
    var stream: (() -> InputStream)? = null

    @JvmName("setStreamProvider")
    fun setStream(stream: () -> InputStream) {
        this.stream = stream
    }

    enum class State {
        Queue,
        LoadPage,
        DownloadImage,
        Ready,
        Error,
    }
}
