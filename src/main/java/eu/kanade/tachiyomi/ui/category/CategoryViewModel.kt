package eu.kanade.tachiyomi.ui.category

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class CategoryViewModel
