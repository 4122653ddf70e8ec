/*
 * Decides whether a file is an image, first by its extension and then, if a stream opener is
 * given, by matching its first bytes against fixed signatures.
 */
package tachiyomi.core.common.util.system

import java.io.InputStream

object ImageUtil {

    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "avif", "heif", "heic", "jxl")

    /**
     * Whether the file [name] is an image: by its extension, or else, when [openStream] is
     * given, by the first bytes of its content.
     */
    fun isImage(name: String, openStream: (() -> InputStream)? = null): Boolean {
        // "cover.PNG" gives "png" and matches; a name with no dot gives "" and falls through.
        if (name.substringAfterLast('.', "").lowercase() in IMAGE_EXTENSIONS) return true
        if (openStream == null) return false
        val header = ByteArray(12)
        val read = try {
            openStream().use { it.readNBytes(header, 0, header.size) }
        } catch (_: Exception) {
            // A stream that cannot be opened or read counts as not an image.
            return false
        }
        // Bytes past a short read stay zero, so every signature check can index the 12-byte
        // buffer.
        return read >= 4 && hasImageSignature(header)
    }

    private fun hasImageSignature(bytes: ByteArray): Boolean {
        fun startsWith(vararg signature: Int, offset: Int = 0) =
            signature.withIndex().all { (i, value) -> bytes[offset + i] == value.toByte() }
        return startsWith(0xFF, 0xD8, 0xFF) ||
            startsWith(0x89, 0x50, 0x4E, 0x47) ||
            startsWith(0x47, 0x49, 0x46, 0x38) ||
            startsWith(0x42, 0x4D) ||
            (startsWith(0x52, 0x49, 0x46, 0x46) && startsWith(0x57, 0x45, 0x42, 0x50, offset = 8))
    }
}
