/*
 * Declares a function that matters only for its BrowseSourceViewModel.Factory parameter type;
 * source calls are hidden and the body throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.browse.source.browse.BrowseSourceViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: BrowseSourceViewModel.Factory): Unit =
  error("Never called")
