package ca.prilalin.webgpuviewer.viewer

import android.util.Log

import ca.prilalin.webgpuviewer.renderer.Image
import ca.prilalin.webgpuviewer.renderer.WebGpuRenderer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield

// Cleans up the given images on the renderer dispatcher, yielding between images. Errors are
// logged rather than propagated.
internal class ImageCleanup(
  private val imagesToClean: List<Image>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    try {
      WebGpuRenderer.onDispatcher { _ ->
        imagesToClean.forEach { image ->
          image.cleanup()
          yield()
        }
      }
    } catch (e: Exception) {
      Log.e("ImagePage", "Cleanup error", e)
    }
  }
}
