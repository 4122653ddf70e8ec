/*
 * Declares a function that matters only for its MigrateSourceViewModel parameter type; source
 * calls are hidden and the body throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.browse.migration.sources.MigrateSourceViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: MigrateSourceViewModel): Unit =
  error("Never called")
