package ca.prilalin.webgpuviewer.transition

import android.graphics.Color
import androidx.webgpu.GPUCommandEncoder
import androidx.webgpu.GPURenderPassEncoder
import androidx.webgpu.GPUTexture
import androidx.webgpu.GPUTextureView
import ca.prilalin.webgpuviewer.renderer.Hdr
import ca.prilalin.webgpuviewer.renderer.TileRenderer
import ca.prilalin.webgpuviewer.renderer.WebGpuRenderer
import ca.prilalin.webgpuviewer.renderer.endAndRelease
import ca.prilalin.webgpuviewer.viewer.ImagePage

/**
 * Draws two pages while the viewer moves from one to the other. [render]'s frac is the page
 * offset (-1..1); pos1 and pos2 are the packed first and current finger positions.
 */
abstract class Transition {
    private val cached = arrayOfNulls<GPUTexture>(2)
    private val cachedPages = arrayOfNulls<ImagePage>(2)

    abstract fun render(
        page1: ImagePage,
        page2: ImagePage,
        encoder: GPUCommandEncoder,
        dst: GPUTexture,
        frac: Float,
        pos1: Long,
        pos2: Long,
        tiles: TileRenderer,
    )

    /** The page drawn into a texture of the given size, kept while the same page is asked for. */
    protected fun getCachedTexture(
        page: ImagePage,
        first: Boolean,
        encoder: GPUCommandEncoder,
        width: Int,
        height: Int,
        tiles: TileRenderer,
    ): GPUTextureView {
        val slot = if (first) 0 else 1
        var texture = cached[slot]
        if (texture == null || texture.width() != width || texture.height() != height) {
            texture?.destroy()
            texture = WebGpuRenderer.device.createTexture(width, height, Hdr.frameFormat)
            cached[slot] = texture
            cachedPages[slot] = null
        }
        if (cachedPages[slot] !== page) {
            val pass = beginClearedPass(encoder, texture)
            try {
                page.draw(pass, tiles)
            } finally {
                pass.endAndRelease()
            }
            cachedPages[slot] = page
        }
        return texture.createView()
    }

    /** A render pass into [dst], cleared to black. */
    protected fun beginClearedPass(encoder: GPUCommandEncoder, dst: GPUTexture): GPURenderPassEncoder =
        encoder.beginRenderPass(dst.createView(), Color.BLACK)

    /** Draws a cached texture of a [format] target shifted by ([x], [y]) view sizes. */
    protected fun blitCached(pass: GPURenderPassEncoder, format: Int, texture: GPUTextureView, x: Float, y: Float) {
        if (x > -1f && x < 1f && y > -1f && y < 1f) pass.draw(4)
    }
}
