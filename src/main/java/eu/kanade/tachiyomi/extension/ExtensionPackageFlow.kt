/*
 * Turns a flow of Long-keyed maps into a flow of strings by collecting upstream through
 * ExtensionPackageCollector with sourceId.
 */
package eu.kanade.tachiyomi.extension

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ExtensionPackageFlow(
    private val upstream: Flow<Map<Long, *>>,
    private val sourceId: Long,
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(ExtensionPackageCollector(collector, sourceId))
    }
}
