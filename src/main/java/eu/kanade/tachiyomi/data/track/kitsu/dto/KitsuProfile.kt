package eu.kanade.tachiyomi.data.track.kitsu.dto

import kotlinx.serialization.Serializable

/** The profile of the signed-in Kitsu account (currentAccount.profile). */
@Serializable
data class KitsuProfile(
    val id: String,
    val name: String,
)
