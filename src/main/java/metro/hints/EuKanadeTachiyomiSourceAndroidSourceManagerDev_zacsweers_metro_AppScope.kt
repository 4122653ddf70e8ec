/*
 * Declares a function that matters only for its AndroidSourceManager parameter type; it is hidden
 * from source and throws.
 */
package metro.hints

import eu.kanade.tachiyomi.source.AndroidSourceManager

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: AndroidSourceManager): Unit =
  error("Never called")
