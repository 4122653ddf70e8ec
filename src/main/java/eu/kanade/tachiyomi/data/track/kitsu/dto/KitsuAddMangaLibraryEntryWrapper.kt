/*
 * Serializable wrapper whose create field, required because it has no default, holds one
 * KitsuLibraryEntryResult.
 */
package eu.kanade.tachiyomi.data.track.kitsu.dto

import kotlinx.serialization.Serializable

@Serializable
data class KitsuAddMangaLibraryEntryWrapper(
    val create: KitsuLibraryEntryResult,
)
