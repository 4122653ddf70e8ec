/*
 * Uploads each prepared level, full size first, as tiled textures and appends it to the image.
 * Image.finishImage runs it on the render thread while holding the device lock.
 */
package ca.prilalin.webgpuviewer.renderer

import android.util.Log
import androidx.webgpu.GPUDevice
import kotlinx.coroutines.CoroutineScope

internal class CreateMipmaps(
    private val mipmapDataList: List<FinishImageMipmapData>,
    private val image: Image,
    private val tilesize: Int,
    private val tileFormat: Int
) : suspend (CoroutineScope, GPUDevice) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, device: GPUDevice) {
        try {
            mipmapDataList.forEach {
                image.mipmaps.add(
                    Mipmap.create(
                        it.pixels, it.w, it.h, it.scale,
                        tilesize, tileFormat
                    )
                )
            }
        } catch (e: Exception) {
            Log.e("Renderer", "Error creating image", e)
            // On any failure, every level in the list is destroyed and the list emptied, so the
            // image keeps no partial set of levels. The exception is then rethrown.
            image.mipmaps.forEach(Mipmap::cleanup)
            image.mipmaps.clear()
            throw e
        }
    }
}
