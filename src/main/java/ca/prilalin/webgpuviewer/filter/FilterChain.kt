package ca.prilalin.webgpuviewer.filter

import androidx.webgpu.GPUCommandEncoder
import androidx.webgpu.GPUTexture
import androidx.webgpu.GPUTextureView
import ca.prilalin.webgpuviewer.renderer.WebGpuRenderer

/** Runs the active [filters] in order, each reading the previous one's output. */
class FilterChain(val filters: List<Filter>) {
    private val buffers = HashMap<Int, GPUTexture>()

    /** Called when a filter's settings change. */
    internal var onUpdate: (() -> Unit)? = null
        set(value) {
            field = value
            filters.forEach { it.onUpdate = value }
        }

    val active: Boolean get() = filters.any { it.active }

    /** Filters [src] into [dst]; the last active filter writes [dst], the others a buffer of their output size. */
    fun run(
        encoder: GPUCommandEncoder,
        src: GPUTextureView,
        srcWidth: Int,
        srcHeight: Int,
        dst: GPUTextureView,
        dstWidth: Int,
        dstHeight: Int,
    ) {
        val stages = filters.filter { it.active }
        var input = src
        var width = srcWidth
        var height = srcHeight
        stages.forEachIndexed { index, filter ->
            val last = index == stages.lastIndex
            val outWidth = if (last) dstWidth else filter.outputWidth(width, height)
            val outHeight = if (last) dstHeight else filter.outputHeight(width, height)
            val output = if (last) dst else buffer(index, outWidth, outHeight, filter.outputFormat).createView()
            filter.run(this, encoder, input, width, height, output, outWidth, outHeight)
            input = output
            width = outWidth
            height = outHeight
        }
    }

    private fun buffer(index: Int, width: Int, height: Int, format: Int): GPUTexture {
        val old = buffers[index]
        if (old != null && old.width() == width && old.height() == height && old.format() == format) return old
        old?.destroy()
        return WebGpuRenderer.device.createTexture(width, height, format).also { buffers[index] = it }
    }

    fun cleanup() {
        filters.forEach(Filter::cleanup)
        buffers.values.forEach(GPUTexture::destroy)
        buffers.clear()
    }
}
