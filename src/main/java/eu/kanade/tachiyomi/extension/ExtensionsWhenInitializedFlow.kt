/*
 * Wraps a flow of Long-keyed maps so collectors receive value lists; each collect call runs
 * upstream through ExtensionsWhenInitializedCollector.
 */
package eu.kanade.tachiyomi.extension

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ExtensionsWhenInitializedFlow<T>(
    private val upstream: Flow<Map<Long, T>>,
) : Flow<List<T>> {
    override suspend fun collect(collector: FlowCollector<List<T>>) {
        upstream.collect(ExtensionsWhenInitializedCollector(collector))
    }
}
