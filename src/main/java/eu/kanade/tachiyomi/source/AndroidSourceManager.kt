package eu.kanade.tachiyomi.source

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class AndroidSourceManager
