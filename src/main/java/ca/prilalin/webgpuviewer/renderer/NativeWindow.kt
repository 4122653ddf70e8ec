/*
 * Loads the native "resize" library on first access to the object, before any release call runs.
 */
package ca.prilalin.webgpuviewer.renderer

object NativeWindow {
    init {
        System.loadLibrary("resize")
    }

    external fun release(window: Long)
}
