package tachiyomi.domain.manga.model

import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.serialization.json.JsonObject

/**
 * A manga of the library database (one row of the mangas table), as MangaMapper.mapManga builds it.
 */
data class Manga(
    val id: Long,
    val source: Long,
    val url: String,
    val artistName: String?,
    val author: String?,
    val description: String?,
    val genres: List<String>?,
    val title: String,
    val status: Long,
    val thumbnailUrl: String?,
    val favorite: Boolean,
    val lastUpdate: Long?,
    val nextUpdate: Long?,
    val initialized: Boolean,
    val viewerFlags: Long,
    val chapterFlags: Long,
    val coverLastModified: Long,
    val dateAdded: Long,
    val updateStrategy: UpdateStrategy,
    val calculateInterval: Long,
    val lastModifiedAt: Long,
    val favoriteModifiedAt: Long?,
    val version: Long,
    val syncVersion: Long,
    val notes: String,
    val extra: JsonObject,
)
