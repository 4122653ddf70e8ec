package eu.kanade.tachiyomi.ui.browse.source.globalsearch

/** Which sources a search runs through. */
enum class SourceFilter {
    All,
    PinnedOnly,
}
