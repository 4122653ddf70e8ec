/*
 * Runs a block with the shared device without taking WebGpuRenderer.mutex. onDispatcher wraps it
 * to run on the render thread.
 */
package ca.prilalin.webgpuviewer.renderer

import androidx.webgpu.GPUDevice
import kotlinx.coroutines.CoroutineScope

/**
 * Provides access to the GPU device without synchronization.
 */
internal class UnsynchronizedDeviceBlock<T: Any?>(
    private val block: suspend CoroutineScope.(device: GPUDevice) -> T,
) : suspend (CoroutineScope) -> T {
    override suspend fun invoke(scope: CoroutineScope): T =
        scope.block(WebGpuRenderer.device)
}
