/*
 * Wraps a MigrateSearchViewModel as a one-argument function object whose invoke forwards a
 * SourceFilter to setSourceFilter, with arity, owner, name and JVM signature recorded in the super
 * call.
 */
package eu.kanade.tachiyomi.ui.browse.migration.search

import eu.kanade.tachiyomi.ui.browse.source.globalsearch.SourceFilter
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MigrateSearchViewModel::setSourceFilter
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
private class SetSourceFilterFunction(receiver: Any) :
    FunctionReferenceImpl(1, receiver, MigrateSearchViewModel::class.java, "setSourceFilter", "setSourceFilter(Leu/kanade/tachiyomi/ui/browse/source/globalsearch/SourceFilter;)V", 0),
    Function1<SourceFilter, Unit> {
    /**
     * The constructor takes Any, so a receiver of the wrong type fails with ClassCastException
     * here, on each call, not at construction.
     */
    override fun invoke(filter: SourceFilter) {
        (this.receiver as MigrateSearchViewModel).setSourceFilter(filter)
    }
}
