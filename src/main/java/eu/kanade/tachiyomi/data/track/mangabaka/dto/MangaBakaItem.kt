package eu.kanade.tachiyomi.data.track.mangabaka.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One series of a MangaBaka search. */
@Serializable
data class MangaBakaItem(
    val id: Long,
    val title: String,
    val description: String? = null,
    val type: String? = null,
    val status: String? = null,
    @SerialName("total_chapters")
    val totalChapters: String? = null,
    val year: Int? = null,
)
