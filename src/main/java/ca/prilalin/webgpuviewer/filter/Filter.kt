package ca.prilalin.webgpuviewer.filter

import androidx.webgpu.GPUCommandEncoder
import androidx.webgpu.GPUDevice
import androidx.webgpu.GPUTextureView

import ca.prilalin.webgpuviewer.renderer.Hdr
import ca.prilalin.webgpuviewer.renderer.WebGpuRenderer

/** One stage of a [FilterChain]: reads [src], writes [dst], optionally declaring a different
 *  output framebuffer size. "Off" is just an [enabled] flag that makes [active] false. */
abstract class Filter {
    /** Callback invoked whenever this filter's settings change. */
    internal var onUpdate: (() -> Unit)? = null

    protected val device: GPUDevice get() = WebGpuRenderer.device

    /** Whether the user has this filter turned on. */
    @Volatile public var enabled: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    protected fun invalidate() {
        onUpdate?.invoke()
    }

    /** Whether this filter should actually run. Mirrors [enabled]; override to add further gating. */
    public open val active: Boolean get() = enabled

    /** Whether this filter draws with a compute shader. */
    public open val usesCompute: Boolean get() = false

    /** Label for this filter; defaults to the class name. */
    public open val label: String get() = javaClass.simpleName

    /** Framebuffer format written by this filter's render pass. */
    public open val outputFormat: Int get() = Hdr.frameFormat

    /** Width of the output framebuffer this filter draws into. Defaults to the source width. */
    public open fun outputWidth(width: Int, height: Int): Int = width

    /** Height of the output framebuffer this filter draws into. Defaults to the source height. */
    public open fun outputHeight(width: Int, height: Int): Int = height

    /** Record this filter's render pass into [encoder]. */
    public abstract fun run(
        chain: FilterChain,
        encoder: GPUCommandEncoder,
        src: GPUTextureView,
        srcWidth: Int,
        srcHeight: Int,
        dst: GPUTextureView,
        dstWidth: Int,
        dstHeight: Int,
    )

    open fun cleanup() = Unit
}
