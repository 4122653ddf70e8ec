package eu.kanade.tachiyomi.ui.library

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class LibrarySettingsViewModel
