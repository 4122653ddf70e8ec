package ca.prilalin.webgpuviewer.renderer

import android.view.Surface
import androidx.webgpu.GPUCommandEncoder
import androidx.webgpu.GPUDevice
import androidx.webgpu.GPUSurface
import androidx.webgpu.GPUTexture
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/** Outcome of [WebGpuRenderer.render]. */
enum class FrameResult {
    /** The frame was drawn and presented. */
    Drawn,

    /** The surface had no frame to give now; try again. */
    Retry,

    /** Nothing can be drawn: no device or no surface. */
    Unavailable,
}

/** Draws frames into one window surface with the shared device, on the render thread. */
class WebGpuRenderer(private val surface: Surface?, width: Int, height: Int) {
    private var gpuSurface: GPUSurface? = null

    init {
        onRenderThread {
            gpuSurface = device.createSurface(surface).apply { configure(Hdr.frameFormat, width, height) }
        }
    }

    /** Reconfigures the surface for a new size. */
    fun resize(width: Int, height: Int) {
        onRenderThread { gpuSurface?.configure(Hdr.frameFormat, width, height) }
    }

    /** Records [block] into the surface's current texture, then submits and presents the frame. */
    suspend fun render(block: (encoder: GPUCommandEncoder, target: GPUTexture) -> Unit): FrameResult =
        withContext { device ->
            val target = gpuSurface ?: return@withContext FrameResult.Unavailable
            val texture = target.acquireFrame() ?: return@withContext FrameResult.Retry
            val encoder = device.createCommandEncoder()
            try {
                block(encoder, texture)
                device.queue.submit(arrayOf(encoder.finish()))
            } finally {
                encoder.close()
            }
            target.present()
            FrameResult.Drawn
        }

    /** Releases the surface on the render thread. */
    fun cleanup() {
        scope.launch(block = RunCleanup {
            withContext { _ ->
                gpuSurface?.close()
                gpuSurface = null
            }
        })
    }

    companion object {
        private val dispatcher = Executors.newSingleThreadExecutor { Thread(it, "WebGpuRenderer").apply { isDaemon = true } }
            .asCoroutineDispatcher()
        private val scope = CoroutineScope(SupervisorJob() + dispatcher)

        /** Guards the device: one user at a time. */
        val mutex = Mutex()

        /** Why no device could be had, or null while there is one. */
        @Volatile
        var unavailableReason: String? = null
            private set

        val device: GPUDevice by lazy {
            runCatching { GPUDevice() }.onFailure { unavailableReason = it.message ?: it.toString() }.getOrThrow()
        }

        /** Runs [block] with the device, holding [mutex], on the render thread. */
        suspend fun <T> withContext(block: suspend CoroutineScope.(device: GPUDevice) -> T): T =
            kotlinx.coroutines.withContext(dispatcher, SynchronizedDeviceBlock(block))

        /** Runs [block] with the device on the render thread, without taking [mutex]. */
        suspend fun <T> onDispatcher(block: suspend CoroutineScope.(device: GPUDevice) -> T): T =
            kotlinx.coroutines.withContext(dispatcher, UnsynchronizedDeviceBlock(block))

        /** Runs [block] on the render thread, later. */
        fun onRenderThread(block: () -> Unit) {
            scope.launch(block = RenderThreadBlock(block))
        }
    }
}
