// Stand-in for androidx.webgpu.TextureFormat: only the two formats the viewer uses.
package androidx.webgpu

object TextureFormat {
    const val RGBA8Unorm: Int = 1
    const val RGBA16Float: Int = 2
}
