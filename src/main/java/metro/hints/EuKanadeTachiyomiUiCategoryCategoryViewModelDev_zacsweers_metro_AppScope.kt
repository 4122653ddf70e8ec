/*
 * Declares a function that matters only for its CategoryViewModel parameter type; it is hidden
 * from source and throws.
 */
package metro.hints

import eu.kanade.tachiyomi.ui.category.CategoryViewModel

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
fun dev_zacsweers_metro_AppScope(contributed: CategoryViewModel): Unit = error("Never called")
