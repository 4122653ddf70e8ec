package eu.kanade.tachiyomi.ui.browse.source

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class SourcesFilterViewModel
