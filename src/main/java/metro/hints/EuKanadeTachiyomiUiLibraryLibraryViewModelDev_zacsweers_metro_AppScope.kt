/*
 * Declares a function that matters only for its LibraryViewModel parameter type; it is hidden from
 * source and throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.library.LibraryViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: LibraryViewModel): Unit = error("Never called")
