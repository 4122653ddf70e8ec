/*
 * Bundles a mipmap level's pixel buffer with its width, height and scale.
 */
package ca.prilalin.webgpuviewer.renderer

import java.nio.ByteBuffer

data class FinishImageMipmapData(
    val pixels: ByteBuffer,
    val w: Int,
    val h: Int,
    val scale: Float
)
