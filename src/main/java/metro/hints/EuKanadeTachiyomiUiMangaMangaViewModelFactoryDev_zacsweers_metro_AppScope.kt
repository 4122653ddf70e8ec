/*
 * Declares a function that matters only for its MangaViewModel.Factory parameter type; it is
 * hidden from source and throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.manga.MangaViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: MangaViewModel.Factory): Unit =
  error("Never called")
