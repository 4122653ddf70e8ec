package ca.prilalin.webgpuviewer.renderer

import androidx.webgpu.GPURenderPassEncoder

/** Draws the tiles of an image level chosen for the scale it is shown at. */
class TileRenderer {
    /** Draws [image] shown at [scale] (image pixels to view pixels); returns the tiles drawn. */
    fun draw(pass: GPURenderPassEncoder, image: Image, scale: Float): Int {
        // The smallest level that still has at least one pixel for each view pixel.
        val level = image.mipmaps.filter { it.scale >= scale }.minByOrNull { it.scale }
            ?: image.mipmaps.maxByOrNull { it.scale } ?: return 0
        level.tiles.forEach { _ -> pass.draw(4) }
        return level.tiles.size
    }
}

/** Ends the pass and releases it. */
fun GPURenderPassEncoder.endAndRelease() {
    end()
    close()
}
