/*
 * Declares a function that matters only for its DeepLinkViewModel.Factory parameter type; source
 * calls are hidden and the body throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.deeplink.DeepLinkViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: DeepLinkViewModel.Factory): Unit =
  error("Never called")
