/*
 * Hands out typed preferences by key, each falling back to a default.
 */
package tachiyomi.core.common.preference

interface PreferenceStore {

    fun getInt(key: String, defaultValue: Int): Preference<Int>

    fun getLong(key: String, defaultValue: Long): Preference<Long>

    fun <T> getObject(
        key: String,
        defaultValue: T,
        serializer: (T) -> String,
        deserializer: (String) -> T,
    ): Preference<T>
}

/**
 * Stores the constant's name; a stored name that matches no constant reads back as defaultValue.
 */
inline fun <reified T : Enum<T>> PreferenceStore.getEnum(key: String, defaultValue: T): Preference<T> = getObject(
    key,
    defaultValue,
    serializer = { it.name },
    deserializer = { name -> enumValues<T>().firstOrNull { it.name == name } ?: defaultValue },
)
