package eu.kanade.tachiyomi.data.track.kitsu.dto

import kotlinx.serialization.Serializable

/** Kitsu's answer to libraryEntry.create: the created entry. */
@Serializable
data class KitsuLibraryEntryResult(
    val libraryEntry: LibraryEntry,
) {
    @Serializable
    data class LibraryEntry(
        val id: String,
    )
}
