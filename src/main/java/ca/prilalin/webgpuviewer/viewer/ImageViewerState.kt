package ca.prilalin.webgpuviewer.viewer

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.webgpu.GPUCommandEncoder
import androidx.webgpu.GPUTexture
import ca.prilalin.webgpuviewer.filter.FilterChain
import ca.prilalin.webgpuviewer.renderer.GainmapInput
import ca.prilalin.webgpuviewer.renderer.Image
import ca.prilalin.webgpuviewer.renderer.TileRenderer
import ca.prilalin.webgpuviewer.renderer.WebGpuRenderer
import ca.prilalin.webgpuviewer.renderer.endAndRelease
import ca.prilalin.webgpuviewer.transition.Transition
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.log2
import kotlin.math.max

/** Runs page image cleanups that outlive the viewer's scope. */
internal val cleanupScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/**
 * State of [ImageViewer]: the images shown ([setImages]), one page at a time, the current
 * [page], the gesture settings and callbacks. Pages turn along the horizontal axis, or the
 * vertical one when [isVertical]; [isReversed] puts the next page on the other side.
 */
open class ImageViewerState(val isVertical: Boolean = false, val isReversed: Boolean = false) {
    /** Taps and long taps, at positions normalized to the view (0..1). */
    var onTap: ((Offset) -> Unit)? = null
    var onLongTap: ((Offset) -> Unit)? = null

    /** Called with the new [page] when the viewer turns to it. */
    var onPageChanged: ((Int) -> Unit)? = null

    /** Called once when frames can no longer be drawn, with the reason. */
    var onRenderUnavailable: ((String) -> Unit)? = null
    var doubleTapZoomEnabled: Boolean = true
    var pinchZoomEnabled: Boolean = true

    /** Keeps the content below the display cutout. */
    var avoidCutout: Boolean = false

    /** Drawn between two pages while turning; a plain slide when null. */
    var transition: Transition? = null

    /** Filters applied to each frame. */
    var filters: FilterChain? = null
        set(value) {
            field?.onUpdate = null
            field = value
            value?.onUpdate = ::invalidate
            invalidate()
        }

    /** Index of the page shown. */
    var page: Int = 0
        internal set

    var width: Int = 0
        private set
    var height: Int = 0
        private set

    /** How far the view moved towards the next (positive) or previous (negative) page, in pages. */
    var pageOffset: Float = 0f
        set(value) {
            field = value
            // A full page's move turns the page.
            if (value >= 1f && haveNext) {
                turn(1)
                field = value - 1f
            } else if (value <= -1f && havePrev) {
                turn(-1)
                field = value + 1f
            }
        }
    var animationJob: Job? = null
    var firstPos: Offset = Offset.Zero
    var currentPos: Offset = Offset.Zero

    val haveNext: Boolean get() = page + step in sources.indices
    val havePrev: Boolean get() = page - step in sources.indices

    internal var scope: CoroutineScope? = null
    internal lateinit var renderer: WebGpuRenderer
    internal var reportedUnavailable = false
    private val step = if (isReversed) -1 else 1
    internal var sources: List<Bitmap> = emptyList()
        private set
    internal val pages = HashMap<Int, ImagePage>()
    private val loading = HashMap<Int, Job>()
    private val frames = Channel<Unit>(Channel.CONFLATED)
    private val tiles = TileRenderer()
    private var frame: Image? = null
    private var density: Density? = null
    private var cutoutTopPx = 0f

    /**
     * Sets the images to show, from [startPage] on. The list is kept as given and an image is
     * read from it (off the main thread) only when its page is near the shown one.
     */
    fun setImages(images: List<Bitmap>, startPage: Int = 0) {
        sources = images
        page = startPage.coerceIn(0, max(0, images.size - 1))
        pageOffset = 0f
        clearPages()
        load()
    }

    /** The page [offset] pages from the shown one towards the next, or null while it has no image. */
    fun getPage(offset: Int): ImagePage? = pages[page + offset * step]

    fun setDensity(density: Density) {
        this.density = density
    }

    fun setCutoutTopPx(px: Float) {
        cutoutTopPx = px
        invalidate()
    }

    /** Binds the state to a surface of the given size; images load from here on. */
    open suspend fun init(coroutineScope: CoroutineScope, surface: RenderSurface, initialWidth: Int, initialHeight: Int) {
        scope = coroutineScope
        width = initialWidth
        height = initialHeight
        reportedUnavailable = false
        renderer = WebGpuRenderer(surface.surface, initialWidth, initialHeight)
        frame = Image(initialWidth, initialHeight)
        load()
    }

    open fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height
        renderer.resize(width, height)
        pages.values.forEach {
            it.scale = it.homeScale
            it.setPos(0f, 0f)
        }
        post {
            val old = frame
            frame = Image(width, height)
            old?.cleanup()
        }
    }

    /** Asks for a new frame. */
    fun invalidate() {
        frames.trySend(Unit)
    }

    /** Draws a frame each time one is asked for, until cancelled. */
    suspend fun collect() {
        for (request in frames) {
            coroutineScope(RenderFrame(this, snapshot()))
        }
    }

    /** Releases what the surface held; the images load again on the next [init]. */
    open fun cleanup() {
        animationJob?.cancel()
        clearPages()
        if (::renderer.isInitialized) renderer.cleanup()
        frame?.let { image -> cleanupScope.launch { WebGpuRenderer.onDispatcher { image.cleanup() } } }
        frame = null
        filters?.cleanup()
        scope = null
    }

    /** Runs [fn] in the viewer's scope. */
    fun post(fn: suspend () -> Unit) {
        scope?.launch(block = PostedBlock(fn))
    }

    private class Frame(val page: ImagePage?, val other: ImagePage?, val offset: Float, val first: Long, val current: Long)

    protected open fun snapshot(): Any = Frame(
        getPage(0),
        if (pageOffset > 0f) getPage(1) else if (pageOffset < 0f) getPage(-1) else null,
        pageOffset,
        firstPos.pack(),
        currentPos.pack(),
    )

    internal open fun renderSnapshot(encoder: GPUCommandEncoder, target: GPUTexture, snapshot: Any) {
        val frame = snapshot as Frame
        val filters = filters?.takeIf { it.active }
        val offscreen = this.frame?.mipmaps?.firstOrNull()?.tiles?.firstOrNull()
        val into = if (filters != null && offscreen != null) offscreen else target
        val transition = transition
        if (frame.page != null && frame.other != null && transition != null) {
            transition.render(frame.page, frame.other, encoder, into, frame.offset, frame.first, frame.current, tiles)
        } else {
            val pass = encoder.beginRenderPass(into.createView(), frame.page?.image?.backgroundColor ?: Color.BLACK)
            try {
                frame.page?.let {
                    it.drawBackgroundColumns(pass, into, -frame.offset, 0f)
                    it.draw(pass, tiles)
                }
                frame.other?.let {
                    val shift = if (frame.offset > 0f) 1f - frame.offset else -1f - frame.offset
                    it.drawBackgroundColumns(pass, into, shift, 0f)
                    it.draw(pass, tiles)
                }
            } finally {
                pass.endAndRelease()
            }
        }
        if (filters != null && into !== target) {
            filters.run(encoder, into.createView(), into.width(), into.height(), target.createView(), target.width(), target.height())
        }
    }

    private fun turn(direction: Int) {
        page += direction * step
        load()
        onPageChanged?.invoke(page)
    }

    /** Loads the pages next to the shown one and releases the others. */
    internal fun load() {
        val keep = page - 1..page + 1
        (pages.keys - keep).forEach { pages.remove(it)?.cleanup() }
        (loading.keys - keep).forEach { loading.remove(it)?.cancel() }
        val scope = scope ?: return
        for (index in keep) {
            if (index !in sources.indices || index in pages || index in loading) continue
            val images = sources
            val requestedAt = SystemClock.uptimeMillis()
            loading[index] = scope.launch {
                val bitmap = withContext(Dispatchers.Default) { images[index] }
                val loaded = ImagePage(this@ImageViewerState, bitmap.toImage())
                loading.remove(index)
                pages[index] = loaded
                loaded.startFade(requestedAt)
                invalidate()
            }
        }
    }

    private fun clearPages() {
        loading.values.forEach(Job::cancel)
        loading.clear()
        pages.values.forEach(ImagePage::cleanup)
        pages.clear()
    }
}

private fun Offset.pack(): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)

/** Prepares the bitmap's pixels as an [Image]: half floats for RGBA_F16, bytes otherwise. */
internal suspend fun Bitmap.toImage(): Image {
    val hdr = config == Bitmap.Config.RGBA_F16
    val bitmap = if (hdr || config == Bitmap.Config.ARGB_8888) this else copy(Bitmap.Config.ARGB_8888, false)
    val pixels = bitmap.bytes()
    val gainmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !hdr && bitmap.hasGainmap()) {
        bitmap.gainmap?.let { map ->
            val contents = map.gainmapContents
            GainmapInput(
                contents.bytes(), contents.width, contents.height,
                if (contents.config == Bitmap.Config.ALPHA_8) 1 else 4,
                map.gamma, map.ratioMin, map.ratioMax, map.epsilonSdr, map.epsilonHdr,
                log2(map.minDisplayRatioForHdrTransition), log2(map.displayRatioForFullHdr),
            )
        }
    } else {
        null
    }
    return Image(pixels, bitmap.width, bitmap.height, hdr = hdr, gainmap = gainmap)
}

private fun Bitmap.bytes(): ByteBuffer {
    val buffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder())
    copyPixelsToBuffer(buffer)
    buffer.rewind()
    return buffer
}
