/*
 * Backs typed Preference objects with one SharedPreferences file. Each getter builds an
 * AndroidPreference from a key, a read lambda and a write lambda, and all of them share one flow
 * of changed keys. A preference's changes() starts with its current value and reads it again
 * whenever its own key changes or the file is cleared.
 */
package tachiyomi.core.common.preference

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * A [PreferenceStore] over the app's default SharedPreferences file.
 */
class AndroidPreferenceStore(
    context: Context,
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE),
) : PreferenceStore {

    // Keys of the values changed in the file; a null key means the file was cleared.
    private val keyFlow: Flow<String?> = callbackFlow {
        // trySend is used because the listener callback cannot suspend; a key is lost only when
        // the flow's buffer is full.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> trySend(key) }
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        // The listener stays registered only while something collects; awaitClose unregisters it
        // when collection ends.
        awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    override fun getInt(key: String, defaultValue: Int): Preference<Int> = AndroidPreference(
        key,
        read = { getInt(key, defaultValue) },
        write = { putInt(key, it) },
    )

    override fun getLong(key: String, defaultValue: Long): Preference<Long> = AndroidPreference(
        key,
        read = { getLong(key, defaultValue) },
        write = { putLong(key, it) },
    )

    /**
     * A stored string goes through deserializer; an absent key yields defaultValue without calling
     * it.
     */
    override fun <T> getObject(
        key: String,
        defaultValue: T,
        serializer: (T) -> String,
        deserializer: (String) -> T,
    ): Preference<T> = AndroidPreference(
        key,
        read = { getString(key, null)?.let(deserializer) ?: defaultValue },
        write = { putString(key, serializer(it)) },
    )

    private inner class AndroidPreference<T>(
        private val key: String,
        private val read: SharedPreferences.() -> T,
        private val write: SharedPreferences.Editor.(T) -> Unit,
    ) : Preference<T> {

        override fun get(): T = sharedPreferences.read()

        override fun set(value: T) {
            // apply() writes to disk asynchronously, but a get() right after it already sees the
            // new value in memory.
            sharedPreferences.edit().apply { write(value) }.apply()
        }

        // onStart emits the key itself so that map reads the current value before any change
        // arrives.
        override fun changes(): Flow<T> = keyFlow
            .filter { it == key || it == null }
            .onStart { emit(key) }
            .map { get() }
    }
}
