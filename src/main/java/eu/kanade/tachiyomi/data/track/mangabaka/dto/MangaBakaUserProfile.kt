package eu.kanade.tachiyomi.data.track.mangabaka.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The signed-in MangaBaka user. */
@Serializable
data class MangaBakaUserProfile(
    val id: String,
    @SerialName("preferred_username")
    val preferredUsername: String? = null,
)
