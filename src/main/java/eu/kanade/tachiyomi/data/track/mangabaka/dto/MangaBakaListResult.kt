/*
 * Serializable wrapper whose only field, data, holds one MangaBakaListEntry.
 */
package eu.kanade.tachiyomi.data.track.mangabaka.dto

import kotlinx.serialization.Serializable

@Serializable
data class MangaBakaListResult(
    val data: MangaBakaListEntry,
)
