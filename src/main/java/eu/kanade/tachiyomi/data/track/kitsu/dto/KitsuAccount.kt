/*
 * Serializable Kitsu account record holding an id, a rating-system string and a nested profile.
 */
package eu.kanade.tachiyomi.data.track.kitsu.dto

import kotlinx.serialization.Serializable

@Serializable
data class KitsuAccount(
    val id: String,
    val ratingSystem: String,
    val profile: KitsuProfile,
)
