package eu.kanade.tachiyomi.source.model

/** One page of a source's manga listing. */
data class MangasPage(val mangas: List<SManga>, val hasNextPage: Boolean)
