package ca.prilalin.webgpuviewer.renderer

// Status codes 1 and 2 both count as a usable surface.
private fun Int.isSurfaceSuccess(): Boolean =
    this == 1
            || this == 2

/** The surface's current texture, or null when its status says there is none to draw into. */
internal fun androidx.webgpu.GPUSurface.acquireFrame(): androidx.webgpu.GPUTexture? =
    getCurrentTexture().takeIf { it.status.isSurfaceSuccess() }?.texture
