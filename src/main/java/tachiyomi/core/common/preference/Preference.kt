/*
 * A typed setting value that can be read, written and observed.
 */
package tachiyomi.core.common.preference

import kotlinx.coroutines.flow.Flow

interface Preference<T> {

    fun get(): T

    fun set(value: T)

    fun changes(): Flow<T>
}
