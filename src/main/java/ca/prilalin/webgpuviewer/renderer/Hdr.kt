package ca.prilalin.webgpuviewer.renderer

import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import androidx.webgpu.TextureFormat
import ca.prilalin.webgpuviewer.findActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlin.math.log2

/**
 * What the display can show beyond SDR white, and the window colour mode that shows it.
 * The host view (see [attachColorModeHost]) tells whether the device supports HDR.
 */
object Hdr {
    private var host: View? = null
    private var presenting: View? = null
    @Volatile
    private var supported = false

    /** Completes with whether the display supports HDR, once a host view is attached. */
    val resolved = CompletableDeferred<Boolean>()

    /** Brightest value the display presents now, as a multiple of SDR white. */
    @Volatile
    var presentPeak: Float = 1f
        private set

    /** Frame format: half floats while an HDR surface is presented, else bytes. */
    val frameFormat: Int
        get() = if (presenting != null && supported)
            TextureFormat.RGBA16Float else TextureFormat.RGBA8Unorm

    fun attachColorModeHost(view: View?) {
        host = view
        if (view != null) {
            val display = view.display
            if (!resolved.isCompleted) {
                supported = display != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && display.isHdr
                resolved.complete(supported)
            }
            resyncPresentation()
        }
    }

    /** The view whose window shows HDR frames, or null when none does. */
    internal fun attachSurface(view: View?) {
        val window = (view ?: presenting)?.context?.findActivity()?.window
        presenting = view
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window != null && supported) {
            window.colorMode = if (view != null) ActivityInfo.COLOR_MODE_HDR else ActivityInfo.COLOR_MODE_DEFAULT
        }
        resyncPresentation()
    }

    /** Reads the display's present headroom again (it changes with brightness and focus). */
    fun resyncPresentation() {
        val display = (presenting ?: host)?.display
        presentPeak = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && display != null && display.isHdrSdrRatioAvailable) {
            display.hdrSdrRatio.coerceAtLeast(1f)
        } else {
            1f
        }
    }

    /**
     * How much of a gain map to apply (0..1) on this display: none below [minHeadroomStops] of
     * headroom, all of it from [headroomStops] on.
     */
    fun peakWeight(minHeadroomStops: Float, headroomStops: Float): Float {
        val stops = log2(presentPeak)
        if (headroomStops <= minHeadroomStops) return if (stops >= headroomStops) 1f else 0f
        return ((stops - minHeadroomStops) / (headroomStops - minHeadroomStops)).coerceIn(0f, 1f)
    }

    /** Waits until the host view told whether the device supports HDR. */
    suspend fun awaitSupportedByDevice(): Boolean = coroutineScope(AwaitHdrSupport())
}
