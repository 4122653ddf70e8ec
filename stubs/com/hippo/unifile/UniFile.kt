// Stand-in for com.hippo.unifile.UniFile (the UniFile library, which no registry serves): a document
// file reached through a java.io.File, with only the members the reader calls.
package com.hippo.unifile

import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class UniFile private constructor(private val file: File) {

    /** A file:// URI of the document, which a ContentResolver can open. */
    val uri: Uri
        get() = Uri.fromFile(file)

    val name: String
        get() = file.name

    fun openInputStream(): InputStream = FileInputStream(file)

    companion object {
        @JvmStatic
        fun fromFile(file: File?): UniFile? = file?.let(::UniFile)
    }
}
