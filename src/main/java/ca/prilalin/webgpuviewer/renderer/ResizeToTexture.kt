/*
 * Resizes the current level's pixels for the next mipmap level. finishImage passes the pixels and
 * size through shared references and updates the size only after this returns, so the size read
 * here is the source size.
 */
package ca.prilalin.webgpuviewer.renderer

import ca.prilalin.webgpuviewer.ImageUtil
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

internal class ResizeToTexture(
    private val keepHdr: Boolean,
    private val currentPixels: AtomicReference<ByteBuffer?>,
    private val textureWidth: AtomicReference<Int?>,
    private val textureHeight: AtomicReference<Int?>
) : suspend (CoroutineScope) -> ByteBuffer {
    override suspend fun invoke(scope: CoroutineScope): ByteBuffer =
        if (keepHdr)
            /**
             * Half-float data goes to resizeF16 and byte data to resize. The choice must match
             * keepHdr, which also sets the texture format.
             */
            ImageUtil.resizeF16(currentPixels.get()!!, textureWidth.get()!!, textureHeight.get()!!)
        else
            ImageUtil.resize(currentPixels.get()!!, textureWidth.get()!!, textureHeight.get()!!)
}
