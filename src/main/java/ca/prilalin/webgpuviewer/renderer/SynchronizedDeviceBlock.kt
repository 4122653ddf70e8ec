package ca.prilalin.webgpuviewer.renderer

import androidx.webgpu.GPUDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Synchronizes access to the device.
 */
internal class SynchronizedDeviceBlock<T: Any?>(
    private val block: suspend CoroutineScope.(device: GPUDevice) -> T,
) : suspend (CoroutineScope) -> T {
    override suspend fun invoke(scope: CoroutineScope): T =
        WebGpuRenderer.mutex.withLock {
            // The device is read only once the lock is held.
            scope.block(WebGpuRenderer.device)
        }
}
