/*
 * Forwards each upstream map downstream as a list of its values, dropping the keys; an empty map
 * yields an empty list.
 */
package eu.kanade.tachiyomi.extension

import kotlinx.coroutines.flow.FlowCollector

class ExtensionsListCollector<T>(private val downstream: FlowCollector<List<T>>) : FlowCollector<Map<Long, T>> {
    override suspend fun emit(value: Map<Long, T>) {
        downstream.emit(value.values.toList())
    }
}
