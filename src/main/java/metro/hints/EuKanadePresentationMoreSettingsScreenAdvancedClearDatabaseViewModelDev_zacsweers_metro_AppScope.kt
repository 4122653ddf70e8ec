/*
 * Declares a function that matters only for its ClearDatabaseViewModel parameter type; HIDDEN
 * deprecation blocks source calls, and invoking it throws.
 */
package metro.hints

import eu.kanade.presentation.more.settings.screen.advanced.ClearDatabaseViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: ClearDatabaseViewModel): Unit =
  error("Never called")
