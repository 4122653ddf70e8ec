/*
 * Declares a function that matters only for its TrackDateRemoverScreen.Model.Factory parameter
 * type; source calls are hidden and the body throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.manga.track.TrackDateRemoverScreen

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: TrackDateRemoverScreen.Model.Factory): Unit =
  error("Never called")
