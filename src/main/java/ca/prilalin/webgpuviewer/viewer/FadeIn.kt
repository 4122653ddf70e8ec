package ca.prilalin.webgpuviewer.viewer

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween

import kotlinx.coroutines.CoroutineScope

/**
 * Animates the page's fade from [from] to 1 over the remainder of the fade window, redrawing on
 * every frame. Runs until the fade completes or the job is cancelled.
 */
internal class FadeIn(
  private val from: Float,
  private val page: ImagePage,
  private val elapsed: Int,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val spec = tween<Float>(durationMillis = page.fadeMillis - elapsed)
    animate(from, 1f, animationSpec = spec) { value, _ ->
      page.fade = value
      page.invalidate()
    }
  }
}
