/*
 * Adds one drawable level of the given size to an image. It is a single texture in the current
 * frame format, and Image.invoke(width, height) runs it on the render thread under the device
 * lock.
 */
package ca.prilalin.webgpuviewer.renderer

import android.util.Log
import androidx.webgpu.GPUDevice
import kotlinx.coroutines.CoroutineScope

internal class CreateDrawableMipmap(
    private val image: Image,
    private val width: Int,
    private val height: Int
) : suspend (CoroutineScope, GPUDevice) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope, device: GPUDevice): Boolean {
        // The Boolean returned is the list's add result.
        return try {
            image.mipmaps.add(
                Mipmap(
                    width, height
                )
            )
        } catch (e: Exception) {
            // Logs, then rethrows so the caller still sees the failure.
            Log.e("Renderer", "Error creating drawable image", e)
            throw e
        }
    }
}
