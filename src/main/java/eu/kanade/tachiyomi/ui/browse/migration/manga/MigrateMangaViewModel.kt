package eu.kanade.tachiyomi.ui.browse.migration.manga

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class MigrateMangaViewModel {
    interface Factory
}
