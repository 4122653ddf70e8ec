package eu.kanade.tachiyomi.source.model

import java.io.InputStream
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A page of a chapter: where its image is found and, once loaded, how to open it.
 */
open class Page(
    val index: Int,
    var imageUrl: String? = null,
) {

    private val mutableStatusFlow = MutableStateFlow(State.Queue)
    val statusFlow: StateFlow<State> = mutableStatusFlow.asStateFlow()

    var status: State
        get() = mutableStatusFlow.value
        set(value) {
            mutableStatusFlow.value = value
        }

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
