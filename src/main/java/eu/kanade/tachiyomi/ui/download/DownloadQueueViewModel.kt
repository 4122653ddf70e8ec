package eu.kanade.tachiyomi.ui.download

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class DownloadQueueViewModel
