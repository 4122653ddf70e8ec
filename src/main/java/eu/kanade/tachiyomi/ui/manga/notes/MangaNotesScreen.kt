package eu.kanade.tachiyomi.ui.manga.notes

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class MangaNotesScreen {
    class Model {
        interface Factory
    }
}
