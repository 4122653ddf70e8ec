// Stand-in for the WebGPU device behind androidx.webgpu's GPU* classes (GPUDevice, GPUQueue,
// GPUCommandEncoder, GPURenderPassEncoder, GPUCommandBuffer, GPUTexture, GPUTextureView, GPUSurface,
// GPUSurfaceTexture). No GPU is driven: textures keep the bytes written to them, passes count draws,
// and a surface hands out a texture of its configured size. Only the members the viewer calls.
package androidx.webgpu

import java.nio.ByteBuffer

class GPUDevice {
    val queue: GPUQueue = GPUQueue()

    fun createTexture(width: Int, height: Int, format: Int): GPUTexture = GPUTexture(width, height, format)

    fun createCommandEncoder(): GPUCommandEncoder = GPUCommandEncoder()

    fun createSurface(surface: Any?): GPUSurface = GPUSurface(this)
}

class GPUQueue {
    fun writeTexture(texture: GPUTexture, data: ByteBuffer) {
        texture.data = ByteBuffer.allocate(data.remaining()).put(data.duplicate()).apply { flip() }
    }

    fun submit(commands: Array<GPUCommandBuffer>) = Unit
}

class GPUCommandBuffer

class GPUCommandEncoder : AutoCloseable {
    fun beginRenderPass(target: GPUTextureView, clearColor: Int): GPURenderPassEncoder = GPURenderPassEncoder(target)

    fun finish(): GPUCommandBuffer = GPUCommandBuffer()

    override fun close() = Unit
}

class GPURenderPassEncoder(val target: GPUTextureView) : AutoCloseable {
    var draws: Int = 0
        private set

    fun draw(vertexCount: Int) {
        draws++
    }

    fun end() = Unit

    override fun close() = Unit
}

class GPUTexture(private val width: Int, private val height: Int, private val format: Int) {
    /** The bytes last written by [GPUQueue.writeTexture]. */
    var data: ByteBuffer? = null

    fun width(): Int = width

    fun height(): Int = height

    fun format(): Int = format

    fun createView(): GPUTextureView = GPUTextureView(this)

    fun destroy() {
        data = null
    }
}

class GPUTextureView(val texture: GPUTexture)

class GPUSurfaceTexture(val texture: GPUTexture, val status: Int)

class GPUSurface(private val device: GPUDevice) : AutoCloseable {
    private var texture: GPUTexture? = null

    fun configure(format: Int, width: Int, height: Int) {
        texture = device.createTexture(width, height, format)
    }

    /** Status 1 when configured, 0 otherwise. */
    fun getCurrentTexture(): GPUSurfaceTexture =
        texture?.let { GPUSurfaceTexture(it, 1) } ?: GPUSurfaceTexture(GPUTexture(0, 0, 0), 0)

    fun present() = Unit

    override fun close() {
        texture = null
    }
}
