/*
 * Serializable holder that nests one library-entry wrapper in its libraryEntry field.
 */
package eu.kanade.tachiyomi.data.track.kitsu.dto

import kotlinx.serialization.Serializable

@Serializable
data class KitsuAddMangaData(
    val libraryEntry: KitsuAddMangaLibraryEntryWrapper,
)
