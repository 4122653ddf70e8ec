/*
 * Lets a query that passes 27 column values as one array reach
 * MangaMapper.mapMangaWithChapterCount. The vararg invoke checks the count, casts each slot to its
 * parameter type and calls the typed invoke. The typed invoke casts the receiver to MangaMapper
 * and forwards the values in the same order. Slot order is therefore the column order of
 * GetDuplicateLibraryManga, with the manga columns first and the chapter count last.
 */
package tachiyomi.data.manga

import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.serialization.json.JsonObject
import tachiyomi.domain.manga.model.MangaWithChapterCount
import kotlin.jvm.functions.FunctionN

// Bound reference to MangaMapper.mapMangaWithChapterCount, callable with a packed argument array.
internal class MangaRepositoryImplGetDuplicateLibraryMangaClosure(
    private val receiver: Any,
) : FunctionN<MangaWithChapterCount> {
    /**
     * Must equal the typed invoke's parameter count and the array size required below.
     */
    override val arity: Int
        get() = 27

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
        chapterCount: Long,
    ): MangaWithChapterCount = (receiver as MangaMapper).mapMangaWithChapterCount(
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
        chapterCount
    )

    /**
     * Non-null integer slots go through Number.toLong(), so a boxed Int 5 becomes 5L. The nullable
     * slots 11, 12 and 21 are cast straight to Long? and must already be Long or null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(vararg args: Any?): MangaWithChapterCount {
        // A wrong count throws IllegalArgumentException before any slot is cast.
        require(args.size == 27) { "Expected 27 arguments" }
        // The List<String>? cast checks only that the slot is a List; its element types are not
        // checked until they are used.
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
            (args[26] as Number).toLong()
        )
    }
}
