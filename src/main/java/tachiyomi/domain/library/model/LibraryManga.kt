package tachiyomi.domain.library.model

import tachiyomi.domain.manga.model.Manga

/**
 * A favorite manga with its chapter counts (excluded scanlators left out), its read ratio, its mean
 * tracker score and the ids of its categories (0 when it has none).
 */
data class LibraryManga(
    val manga: Manga,
    val categories: List<Long>,
    val totalChapters: Long,
    val ratio: Double,
    val unreadCount: Long,
    val readCount: Long,
    val bookmarkCount: Long,
    val score: Double,
)
