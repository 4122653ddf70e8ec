package eu.kanade.tachiyomi.ui.history

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class HistoryViewModel
