/*
 * Declares a function that matters only for its HistoryViewModel parameter type; it is hidden from
 * source and throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.history.HistoryViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: HistoryViewModel): Unit = error("Never called")
