package eu.kanade.tachiyomi.data.cache

import android.content.Context
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Response

/**
 * Disk cache of the downloaded page images of online chapters, one file per image address.
 */
class ChapterCache(context: Context) {

    private val cacheDir = File(context.cacheDir, "chapter_disk_cache")

    fun isImageInCache(imageUrl: String): Boolean = getImageFile(imageUrl).isFile

    fun getImageFile(imageUrl: String): File = File(cacheDir, keyOf(imageUrl))

    /** Stores the body of [response] as the image of [imageUrl], and closes the response. */
    @Throws(IOException::class)
    fun putImageToCache(imageUrl: String, response: Response) {
        response.use {
            if (!it.isSuccessful) throw IOException("Image download failed: HTTP ${it.code}")
            cacheDir.mkdirs()
            val target = getImageFile(imageUrl)
            val temporary = File(cacheDir, "${target.name}.tmp")
            temporary.outputStream().use { output -> it.body.byteStream().use { input -> input.copyTo(output) } }
            if (!temporary.renameTo(target)) {
                temporary.delete()
                throw IOException("Unable to store the image of $imageUrl")
            }
        }
    }

    private fun keyOf(imageUrl: String): String =
        MessageDigest.getInstance("MD5")
            .digest(imageUrl.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
