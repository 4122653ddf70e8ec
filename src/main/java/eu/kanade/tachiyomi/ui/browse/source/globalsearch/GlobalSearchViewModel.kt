package eu.kanade.tachiyomi.ui.browse.source.globalsearch

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class GlobalSearchViewModel {
    interface Factory
}
