/*
 * Decodes sample Kitsu and MangaBaka JSON with one Json instance. The tests check nested objects,
 * snake_case fields mapped to camelCase properties, the number types, optional and null fields,
 * and that a missing required object throws.
 */
package eu.kanade.tachiyomi.data.track

import eu.kanade.tachiyomi.data.track.kitsu.dto.KitsuAccount
import eu.kanade.tachiyomi.data.track.kitsu.dto.KitsuAddMangaData
import eu.kanade.tachiyomi.data.track.mangabaka.MangaBakaJsonLookup
import eu.kanade.tachiyomi.data.track.mangabaka.dto.MangaBakaListResult
import eu.kanade.tachiyomi.data.track.mangabaka.dto.MangaBakaSearchResult
import eu.kanade.tachiyomi.data.track.mangabaka.dto.MangaBakaUserProfileResponse
import kotlinx.serialization.SerializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Runs under the app (App registers the Json in Injekt). */
@RunWith(RobolectricTestRunner::class)
class TrackerDtoTest {

    private val json = MangaBakaJsonLookup()

    @Test
    fun kitsuResponsesDecode() {
        val account = json.decodeFromString<KitsuAccount>(
            """{"id":"12","ratingSystem":"REGULAR","profile":{"id":"34","name":"reader","slug":"reader"}}""",
        )
        // The value comes from the nested profile object, not from the top-level id.
        assertEquals("reader", account.profile.name)
        val added = json.decodeFromString<KitsuAddMangaData>(
            """{"libraryEntry":{"create":{"libraryEntry":{"id":"56","status":"CURRENT"},"errors":null}}}""",
        )
        assertEquals("56", added.libraryEntry.create.libraryEntry.id)
    }

    /**
     * Without "profile" the decode throws SerializationException, so that field has no default.
     */
    @Test(expected = SerializationException::class)
    fun kitsuAccountWithoutProfileFails() {
        json.decodeFromString<KitsuAccount>("""{"id":"12","ratingSystem":"REGULAR"}""")
    }

    @Test
    fun mangaBakaResponsesDecode() {
        // The second entry gives only id and title, so every other field there must be optional.
        // total_chapters is a JSON string and stays one.
        val search = json.decodeFromString<MangaBakaSearchResult>(
            """{"status":200,"data":[{"id":7,"title":"A Title","type":"manga","status":"releasing",
                "total_chapters":"120","year":2019,"cover":{"raw":"https://c"}},{"id":8,"title":"Other"}]}""",
        )
        // The JSON integer ids decode as Long.
        assertEquals(listOf(7L, 8L), search.data.map { it.id })
        assertEquals("120", search.data[0].totalChapters)
        // A fractional progress_chapter and a null finish_date must both decode.
        val entry = json.decodeFromString<MangaBakaListResult>(
            """{"status":200,"data":{"series_id":7,"state":"reading","progress_chapter":12.5,"rating":80,
                "start_date":"2024-01-02","finish_date":null,"is_private":false}}""",
        )
        // A delta of 0.0 asks for an exact match, which works because 12.5 is exactly
        // representable as a double.
        assertEquals(12.5, entry.data.progressChapter!!, 0.0)
        assertFalse(entry.data.isPrivate)
        val profile = json.decodeFromString<MangaBakaUserProfileResponse>(
            """{"status":200,"data":{"id":"u1","preferred_username":"baka"}}""",
        )
        // preferred_username maps onto preferredUsername.
        assertEquals("baka", profile.data.preferredUsername)
    }
}
