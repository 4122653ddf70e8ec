/*
 * Lets the library query, which passes 33 values as one array, reach MangaMapper.mapLibraryManga.
 * The first 26 slots are the manga columns in Mangas order. Slots 26 to 32 are total chapters,
 * ratio, unread, read and bookmark counts, score and the categories string. The vararg invoke
 * checks the count and casts each slot, and the typed invoke casts the receiver to MangaMapper and
 * forwards everything in order.
 */
package tachiyomi.data.manga

import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.serialization.json.JsonObject
import tachiyomi.domain.library.model.LibraryManga
import kotlin.jvm.functions.FunctionN

// Bound reference to MangaMapper.mapLibraryManga, callable with a packed argument array.
internal class MangaRepositoryImplGetLibraryMangaClosure(
    private val receiver: Any,
) : FunctionN<LibraryManga> {
    /**
     * Matches the 33 typed parameters and the size checked below.
     */
    override val arity: Int
        get() = 33

    /**
     * Categories arrive as one String; turning it into ids is left to mapLibraryManga.
     */
    fun invoke(
        id: Long,
        source: Long,
        url: String,
        artistName: String?,
        author: String?,
        description: String?,
        genres: List<String>?,
        title: String,
        status: Long,
        thumbnailUrl: String?,
        favorite: Boolean,
        lastUpdate: Long?,
        nextUpdate: Long?,
        initialized: Boolean,
        viewerFlags: Long,
        chapterFlags: Long,
        coverLastModified: Long,
        dateAdded: Long,
        updateStrategy: UpdateStrategy,
        calculateInterval: Long,
        lastModifiedAt: Long,
        favoriteModifiedAt: Long?,
        version: Long,
        syncVersion: Long,
        notes: String,
        extra: JsonObject,
        totalChapters: Long,
        ratio: Double,
        unreadCount: Long,
        readCount: Long,
        bookmarkCount: Long,
        score: Double,
        categories: String,
    ): LibraryManga = (receiver as MangaMapper).mapLibraryManga(
        id,
        source,
        url,
        artistName,
        author,
        description,
        genres,
        title,
        status,
        thumbnailUrl,
        favorite,
        lastUpdate,
        nextUpdate,
        initialized,
        viewerFlags,
        chapterFlags,
        coverLastModified,
        dateAdded,
        updateStrategy,
        calculateInterval,
        lastModifiedAt,
        favoriteModifiedAt,
        version,
        syncVersion,
        notes,
        extra,
        totalChapters,
        ratio,
        unreadCount,
        readCount,
        bookmarkCount,
        score,
        categories
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(vararg args: Any?): LibraryManga {
        // A wrong count throws IllegalArgumentException before any cast.
        require(args.size == 33) { "Expected 33 arguments" }
        // Slot 6's List<String>? cast does not check the element type, and slot 32 must be a
        // non-null String.
        return invoke(
            (args[0] as Number).toLong(),
            (args[1] as Number).toLong(),
            args[2] as String,
            args[3] as String?,
            args[4] as String?,
            args[5] as String?,
            args[6] as List<String>?,
            args[7] as String,
            (args[8] as Number).toLong(),
            args[9] as String?,
            args[10] as Boolean,
            args[11] as Long?,
            args[12] as Long?,
            args[13] as Boolean,
            (args[14] as Number).toLong(),
            (args[15] as Number).toLong(),
            (args[16] as Number).toLong(),
            (args[17] as Number).toLong(),
            args[18] as UpdateStrategy,
            (args[19] as Number).toLong(),
            (args[20] as Number).toLong(),
            args[21] as Long?,
            (args[22] as Number).toLong(),
            (args[23] as Number).toLong(),
            args[24] as String,
            args[25] as JsonObject,
            (args[26] as Number).toLong(),
            (args[27] as Number).toDouble(),
            (args[28] as Number).toLong(),
            (args[29] as Number).toLong(),
            (args[30] as Number).toLong(),
            (args[31] as Number).toDouble(),
            args[32] as String
        )
    }
}
