/*
 * Declares a function that matters only for its MigrateSearchViewModel.Factory parameter type;
 * HIDDEN deprecation blocks source calls, and invoking it throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.browse.migration.search.MigrateSearchViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: MigrateSearchViewModel.Factory): Unit =
  error("Never called")
