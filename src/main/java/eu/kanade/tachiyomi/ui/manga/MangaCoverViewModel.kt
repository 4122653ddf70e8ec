package eu.kanade.tachiyomi.ui.manga

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class MangaCoverViewModel {
    interface Factory
}
