package eu.kanade.tachiyomi.ui.browse.migration.sources

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class MigrateSourceViewModel
