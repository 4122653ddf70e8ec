/*
 * Wraps a MigrateSearchViewModel as a no-argument function object whose invoke calls
 * toggleFilterResults, with arity 0 and that method's JVM signature given to the super call.
 */
package eu.kanade.tachiyomi.ui.browse.migration.search

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MigrateSearchViewModel::toggleFilterResults
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
private class ToggleFilterResultsFunction(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MigrateSearchViewModel::class.java, "toggleFilterResults", "toggleFilterResults()V", 0),
    Function0<Unit> {
    /**
     * The stored receiver is cast on every call, so a receiver of any other type throws
     * ClassCastException here.
     */
    override fun invoke() {
        (this.receiver as MigrateSearchViewModel).toggleFilterResults()
    }
}
