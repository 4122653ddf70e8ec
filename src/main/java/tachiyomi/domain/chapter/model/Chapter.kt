package tachiyomi.domain.chapter.model

import kotlinx.serialization.json.JsonObject

/**
 * A chapter of the library database (one row of the chapters table).
 */
data class Chapter(
    val id: Long,
    val mangaId: Long,
    val url: String,
    val name: String,
    val scanlator: String?,
    val read: Boolean,
    val bookmark: Boolean,
    val lastPageRead: Long,
    val chapterNumber: Double,
    val sourceOrder: Long,
    val dateFetch: Long,
    val dateUpload: Long,
    val lastModifiedAt: Long,
    val version: Long,
    val isSyncing: Long,
    val memo: JsonObject,
)
