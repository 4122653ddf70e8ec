package ca.prilalin.webgpuviewer.viewer

import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import ca.prilalin.webgpuviewer.renderer.Hdr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The window surface a viewer draws into, telling of its size changes. */
class RenderSurface internal constructor(val surface: Surface?) {
    private var onChanged: ((Int, Int) -> Unit)? = null

    fun onChanged(callback: (width: Int, height: Int) -> Unit) {
        onChanged = callback
    }

    internal fun changed(width: Int, height: Int) {
        onChanged?.invoke(width, height)
    }
}

/**
 * A [SurfaceView] filling [modifier]'s bounds. Once its surface has a size, [onSurfaceChanged]
 * runs with it until the surface is destroyed; later size changes go to [RenderSurface.onChanged].
 */
@Composable
fun ViewerSurface(
    modifier: Modifier,
    onSurfaceChanged: suspend (surface: RenderSurface, width: Int, height: Int) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val callback = remember { SurfaceCallback(scope, onSurfaceChanged) }
    Box(modifier) {
        AndroidView(
            factory = { SurfaceView(it).apply { holder.addCallback(callback) } },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

private class SurfaceCallback(
    private val scope: CoroutineScope,
    private val onSurfaceChanged: suspend (RenderSurface, Int, Int) -> Unit,
) : SurfaceHolder.Callback {
    private var surface: RenderSurface? = null
    private var job: Job? = null

    override fun surfaceCreated(holder: SurfaceHolder) = Unit

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surface?.let { return it.changed(width, height) }
        val created = RenderSurface(holder.surface)
        surface = created
        job = scope.launch { onSurfaceChanged(created, width, height) }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        job?.cancel()
        job = null
        surface = null
    }
}

/** Makes [view]'s display the one whose HDR support and headroom the images are prepared for. */
fun attachHdrDisplay(view: View) {
    Hdr.attachColorModeHost(view)
}

/** Tells that [view]'s window presents frames (HDR where supported), or that none does (null). */
fun attachHdrSurface(view: View?) {
    Hdr.attachSurface(view)
}
