package eu.kanade.tachiyomi.extension

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the package name of the extension that holds the source with [sourceId]: an extension's
 * sources live in its package. Emits nothing while no installed extension holds that source.
 */
class ExtensionPackageCollector(
    private val downstream: FlowCollector<String>,
    private val sourceId: Long,
) : FlowCollector<Map<Long, *>> {
    override suspend fun emit(value: Map<Long, *>) {
        val source = value[sourceId] ?: return
        downstream.emit(source.javaClass.name.substringBeforeLast('.'))
    }
}
