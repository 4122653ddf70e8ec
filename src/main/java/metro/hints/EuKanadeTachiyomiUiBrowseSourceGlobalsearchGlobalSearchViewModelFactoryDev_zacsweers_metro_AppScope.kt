/*
 * Declares a function that matters only for its GlobalSearchViewModel.Factory parameter type;
 * HIDDEN deprecation blocks source calls, and invoking it throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.browse.source.globalsearch.GlobalSearchViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: GlobalSearchViewModel.Factory): Unit =
  error("Never called")
