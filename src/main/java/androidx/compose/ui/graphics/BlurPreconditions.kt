package androidx.compose.ui.graphics

/** Throws an [IllegalArgumentException] with [message]; the blur specs report bad arguments with it. */
internal fun throwIllegalArgumentException(message: String): Nothing = throw IllegalArgumentException(message)
