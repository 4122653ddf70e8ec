package tachiyomi.domain.manga.model

/**
 * A library manga with the number of its chapters, as the duplicate search returns it.
 */
data class MangaWithChapterCount(
    val manga: Manga,
    val chapterCount: Long,
)
