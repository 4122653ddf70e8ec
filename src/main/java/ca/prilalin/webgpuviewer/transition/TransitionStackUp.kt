package ca.prilalin.webgpuviewer.transition

import androidx.webgpu.GPUCommandEncoder
import androidx.webgpu.GPUTexture

import ca.prilalin.webgpuviewer.renderer.TileRenderer
import ca.prilalin.webgpuviewer.renderer.endAndRelease
import ca.prilalin.webgpuviewer.viewer.ImagePage

/**
 * Stacking swap on the vertical axis: one page rests fixed at the viewport while the other is
 * drawn over it, offset by the fraction.
 */
object TransitionStackUp : Transition() {

    override fun render(
        page1: ImagePage,
        page2: ImagePage,
        encoder: GPUCommandEncoder,
        dst: GPUTexture,
        frac: Float,
        pos1: Long,
        pos2: Long,
        tiles: TileRenderer,
    ) {
        val srcTex = getCachedTexture(page1, true, encoder, dst.width(), dst.height(), tiles)
        val dstTex = getCachedTexture(page2, false, encoder, dst.width(), dst.height(), tiles)
        val pass = beginClearedPass(encoder, dst)
        try {
            if (frac > 0f) {
                // Second page fixed; first page drawn on top, shifted by -frac.
                page2.drawBackgroundColumns(pass, dst, 0f, 0f)
                blitCached(pass, dst.format(), dstTex, 0f, 0f)
                page1.drawBackgroundColumns(pass, dst, 0f, -frac)
                blitCached(pass, dst.format(), srcTex, 0f, -frac)
            } else {
                // First page fixed; second page drawn on top, shifted by -(frac + 1).
                page1.drawBackgroundColumns(pass, dst, 0f, 0f)
                blitCached(pass, dst.format(), srcTex, 0f, 0f)
                page2.drawBackgroundColumns(pass, dst, 0f, -(frac + 1f))
                blitCached(pass, dst.format(), dstTex, 0f, -(frac + 1f))
            }
        } finally {
            pass.endAndRelease()
        }
    }
}
