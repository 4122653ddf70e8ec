package eu.kanade.tachiyomi.data.track.mangabaka.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The user's library entry of one series on MangaBaka. */
@Serializable
data class MangaBakaListEntry(
    @SerialName("series_id")
    val seriesId: Long,
    val state: String? = null,
    @SerialName("progress_chapter")
    val progressChapter: Double? = null,
    val rating: Double? = null,
    @SerialName("start_date")
    val startDate: String? = null,
    @SerialName("finish_date")
    val finishDate: String? = null,
    @SerialName("is_private")
    val isPrivate: Boolean = false,
)
