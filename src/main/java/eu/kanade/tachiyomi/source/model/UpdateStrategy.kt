package eu.kanade.tachiyomi.source.model

/**
 * How a manga's details are refreshed by a library update; the mangas table stores the ordinal.
 */
enum class UpdateStrategy {
    ALWAYS_UPDATE,
    ONLY_FETCH_ONCE,
}
