/*
 * Loads manga rows through generated queries, handing each query a FunctionN closure around
 * MangaMapper that asMapper casts to the mapper type the query expects. One-shot reads await the
 * query once. The Flow variants run the query again when its tables change and map the results on
 * Dispatchers.IO.
 */
package tachiyomi.data.manga

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOne
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import tachiyomi.data.Database
import tachiyomi.domain.library.model.LibraryManga
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.manga.model.MangaWithChapterCount
import kotlin.jvm.functions.FunctionN

/**
 * Reads manga from the database, mapping each row through [MangaMapper].
 */
class MangaRepositoryImpl(
    private val database: Database,
) {
    /**
     * awaitAsOne expects exactly one row, so an unknown id fails instead of returning null.
     */
    suspend fun getMangaById(id: Long): Manga =
        database.mangasQueries.getMangaById<Manga>(id, MangaRepositoryImplGetMangaByIdClosure(MangaMapper).asMapper())
            .awaitAsOne()

    /**
     * Emits the manga once on collection and again after each change to the queried tables.
     */
    fun getMangaByIdAsFlow(id: Long): Flow<Manga> =
        database.mangasQueries.getMangaById<Manga>(id, MangaRepositoryImplGetMangaByIdAsFlowClosure(MangaMapper).asMapper())
            .asFlow()
            .mapToOne(Dispatchers.IO)

    suspend fun getFavorites(): List<Manga> =
        database.mangasQueries.getFavorites<Manga>(MangaRepositoryImplGetFavoritesClosure(MangaMapper).asMapper())
            .awaitAsList()

    suspend fun getFavoritesBySourceId(sourceId: Long): List<Manga> =
        database.mangasQueries.getFavoriteBySourceId<Manga>(
            sourceId,
            MangaRepositoryImplGetFavoritesBySourceIdClosure(MangaMapper).asMapper(),
        ).awaitAsList()

    /**
     * Each row carries 33 values: the manga's 26 plus counts, ratio, score and categories,
     * matching the closure's arity.
     */
    suspend fun getLibraryManga(): List<LibraryManga> =
        database.libraryViewQueries.library<LibraryManga>(MangaRepositoryImplGetLibraryMangaClosure(MangaMapper).asMapper())
            .awaitAsList()

    fun getLibraryMangaAsFlow(): Flow<List<LibraryManga>> =
        database.libraryViewQueries.library<LibraryManga>(MangaRepositoryImplGetLibraryMangaAsFlowClosure(MangaMapper).asMapper())
            .asFlow()
            .mapToList(Dispatchers.IO)

    /**
     * Rows carry 27 values, the manga's 26 plus a chapter count; the id and title reach the query
     * as given.
     */
    suspend fun getDuplicateLibraryManga(id: Long, title: String): List<MangaWithChapterCount> =
        database.mangasQueries.getDuplicateLibraryManga<MangaWithChapterCount>(
            id,
            title,
            MangaRepositoryImplGetDuplicateLibraryMangaClosure(MangaMapper).asMapper(),
        ).awaitAsList()

    // A function type of more than 22 parameters is a FunctionN of that arity at run time, so the
    // closures stand for the queries' mapper types.
    @Suppress("UNCHECKED_CAST")
    private fun <F> FunctionN<*>.asMapper(): F = this as F
}
