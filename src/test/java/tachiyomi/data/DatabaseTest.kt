/*
 * Tests the database layer against a real SQLite file that is imported at schema version 1 and
 * then migrated. Before each test, importVersion1Database recreates library.db from VERSION_1,
 * which holds the version-1 tables, a historyView and a fixed set of rows. Those rows are three
 * mangas, three chapters (chapter 3 by scanlator X, which is excluded for manga 1), one category,
 * one history entry and three tracks. Most tests open the file through openDatabase and then check
 * repository mapping, migration results, the generated queries, network-manga upserts,
 * transactions and the library flow. A file without a schema version is refused.
 */
package tachiyomi.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.velvivio.sqldelight.androidx.driver.AndroidxSqliteDatabaseType
import com.velvivio.sqldelight.androidx.driver.AndroidxSqliteDriver
import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tachiyomi.data.manga.MangaRepositoryImpl
import tachiyomi.domain.library.model.LibraryManga
import java.io.File
import java.util.Date

// The plain Application: these tests open the database themselves.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseTest {
    /**
     * Every test uses this path; it is rebuilt before each test, so no test sees another test's
     * writes.
     */
    private val file = File(RuntimeEnvironment.getApplication().filesDir, "library.db")

    // An imported database at schema version 1: the tables the queries read, at their version-1 columns.
    @Before
    fun importVersion1Database() {
        // mkdirs makes sure filesDir exists, and delete removes any file left behind, so the
        // import always starts from an empty database.
        file.parentFile!!.mkdirs()
        file.delete()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            VERSION_1.split(";\n").filter { it.isNotBlank() }.forEach(db::execSQL)
            db.version = 1
        }
    }

    /**
     * Runs raw SQL and collects column 0 of each row as a Long.
     */
    private fun sqlLongs(driver: SqlDriver, sql: String): List<Long?> = driver.executeQuery(null, sql, { cursor ->
        QueryResult.Value(buildList { while (cursor.next().value) add(cursor.getLong(0)) })
    }, 0).value

    @Test
    fun importedDatabaseMigratesAndMapsThroughTheRepository() = runBlocking {
        val database = openDatabase(file.path)
        val repository = MangaRepositoryImpl(database)

        val manga = repository.getMangaById(1)
        // The imported text "Action, Drama" maps to two genres through StringListColumnAdapter.
        assertEquals(listOf("Action", "Drama"), manga.genres)
        assertEquals(UpdateStrategy.ONLY_FETCH_ONCE, manga.updateStrategy)
        // Columns that have no version-1 value read back as an empty JSON object for extra and an
        // empty string for notes.
        assertEquals(JsonObject(emptyMap()), manga.extra)
        assertEquals("", manga.notes)
        // Only mangas 1 and 2 are favorites, and both belong to source 1, so source 2 has none.
        assertEquals(listOf(1L, 2L), repository.getFavorites().map { it.id })
        assertEquals(emptyList<Long>(), repository.getFavoritesBySourceId(2).map { it.id })

        // Chapters of an excluded scanlator are not counted; score is the mean tracker score after migration.
        val library = repository.getLibraryManga().associateBy { it.manga.id }
        // Worked example: manga 1 counts 2 chapters because chapter 3 is by excluded X; 0.5 comes
        // from one read chapter out of those two; and 7.0 is the mean of its migrated track
        // scores, 0.0 and 14.0.
        assertEquals(LibraryManga(manga, listOf(1L), 2, 0.5, 1, 1, 1, 7.0), library[1L])
        // Manga 2 has no category row, so it is listed under category 0; it has no chapters, and
        // its ratio comes out as 0.0.
        assertEquals(listOf(0L), library[2L]!!.categories)
        assertEquals(0.0, library[2L]!!.ratio, 0.0)

        // Searching from manga 1 finds manga 2, whose title contains the query in a different
        // case, with 0 chapters; manga 1 itself is left out.
        val duplicates = repository.getDuplicateLibraryManga(1, "alpha saga")
        assertEquals(listOf(2L to 0L), duplicates.map { it.manga.id to it.chapterCount })
    }

    @Test
    fun migrationStepsTransformTheImportedRows() = runBlocking {
        val schema = Database.getSchema()
        // Rows put into extension_repos right after step 3 creates it are copied at step 11.
        val withRepo = object : SqlSchema<QueryResult.AsyncValue<Unit>> by schema {
            // Delegates everything to the real schema but adds an AfterVersion(3) callback, so a
            // row is inserted between the step that creates extension_repos and the step that
            // copies it.
            override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) =
                schema.migrate(driver, oldVersion, newVersion, AfterVersion(3) {
                    it.execute(null, "INSERT INTO extension_repos VALUES ('https://r', 'Repo', NULL, 'https://w', 'KEY')", 0)
                })
        }
        // Building the driver with this schema migrates the version-1 file, after which
        // user_version reads 15.
        val driver = AndroidxSqliteDriver(AndroidxSqliteDatabaseType.File(file.path), withRepo)
        assertEquals(listOf(15L), sqlLongs(driver, "PRAGMA user_version"))

        // The database is built directly on the migrated driver with the column adapters, so memo,
        // dates, genres and update strategy are decoded.
        val database = Database(driver, Chapters.Adapter(MemoColumnAdapter), History.Adapter(DateColumnAdapter),
            Mangas.Adapter(StringListColumnAdapter, UpdateStrategyColumnAdapter, MemoColumnAdapter))
        val tracks = database.manga_syncQueries.getTracks().executeAsList().associateBy { it.sync_id }
        // Score changes depend on the tracker: sync 7's -1.0 becomes 0.0, sync 3's 7.0 becomes
        // 14.0, and sync 9's 4.0 stays the same.
        assertEquals(0.0, tracks[7L]!!.score, 0.0)
        // For sync 3 the remote id comes out as 123, the last segment of "a/b/123", with library
        // id 5; for sync 9 it is 456 from its URL, with a null library id.
        assertEquals(listOf(123L, 5L, 14.0), listOf(tracks[3L]!!.remote_id, tracks[3L]!!.library_id, tracks[3L]!!.score))
        assertEquals(listOf(456L, null, 4.0), listOf(tracks[9L]!!.remote_id, tracks[9L]!!.library_id, tracks[9L]!!.score))
        // private_ has no version-1 value and reads back false.
        assertEquals(false, tracks[3L]!!.private_)

        // Reads the single row of extension_store.
        val store = driver.executeQuery(null, "SELECT index_url, badge_label, contact_discord, is_legacy, extension_list_url FROM extension_store", { c ->
            c.next()
            QueryResult.Value(listOf(c.getString(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4)))
        }, 0).value
        assertEquals(listOf("https://r/repo.json", "Repo", null, 1L, null), store)
        // extension_repos itself no longer exists once its rows have been copied.
        assertEquals(listOf(0L), sqlLongs(driver, "SELECT count(*) FROM sqlite_master WHERE name = 'extension_repos'"))

        val chapter = database.chaptersQueries.getChapterById(1).executeAsOne()
        // Chapter columns that have no version-1 value read back as an empty memo, version 0 and
        // is_syncing 0.
        assertEquals(listOf(JsonObject(emptyMap()), 0L, 0L), listOf(chapter.memo, chapter.version, chapter.is_syncing))

        // The updates view marks, but keeps, chapters of an excluded scanlator.
        val updates = database.updatesViewQueries.getRecentUpdates(0, 10).executeAsList()
        // Only chapter 3, whose scanlator X is excluded for manga 1, carries a value.
        assertEquals(mapOf(1L to null, 2L to null, 3L to "X"), updates.associate { it.chapterId to it.excludedScanlator })
        val filtered = database.updatesViewQueries.getRecentUpdatesWithFilters(0, false, null, null, 1, true, emptyList(), true,
            emptyList(), 10).executeAsList()
        // Of the three updates, only chapter 2 passes these filter arguments.
        assertEquals(listOf(2L), filtered.map { it.chapterId })
    }

    @Test
    fun queriesWriteAndReadEveryTable() = runBlocking {
        val database = openDatabase(file.path)
        // "Later" is listed after the imported "Reading", and manga 1 still belongs only to
        // category 1.
        database.categoriesQueries.insert("Later", 2, 0)
        assertEquals(listOf("Reading", "Later"), database.categoriesQueries.getCategories().executeAsList().map { it.name })
        assertEquals(listOf(1L), database.categoriesQueries.getCategoriesByMangaId(1).executeAsList().map { it.id })

        database.excluded_scanlatorsQueries.insert(1, "A")
        assertEquals(listOf("X", "A"), database.excluded_scanlatorsQueries.getExcludedScanlatorsByMangaId(1).executeAsList())
        // Adding A next to X and then removing both leaves no exclusions, so all three chapters of
        // manga 1 are returned.
        database.excluded_scanlatorsQueries.remove(1, listOf("X", "A"))
        assertEquals(3, database.chaptersQueries.getChaptersByMangaId(1, 1).executeAsList().size)

        // Manga 2 now has two tracks: the imported sync 9, with private_ false, and this sync 1,
        // inserted with true.
        database.manga_syncQueries.insert(2, 1, 77, null, "T", 1.0, 9, 1, 8.0, "u", 0, 0, true)
        assertEquals(listOf(9L to false, 1L to true), database.manga_syncQueries.getTracksByMangaId(2).executeAsList().map { it.sync_id to it.private_ })

        // Reading a chapter bumps its version and its manga's version through the triggers.
        database.chaptersQueries.update(null, null, null, null, true, null, null, null, null, null, null, null, null, null, 2)
        // A single update of chapter 2 takes both its version and manga 1's version from 0 to 1.
        assertEquals(1L, database.chaptersQueries.getChapterById(2).executeAsOne().version)
        assertEquals(1L, database.mangasQueries.getMangaById(1).executeAsOne().version)

        // Returns the new chapter's id, which the next assertion checks against the row read back.
        val chapterId = database.chaptersQueries.insertReturningId(2, "/r", "r", null, false, false, 0, 1.0, 0, 1, 1, 0,
            JsonObject(emptyMap())).executeAsOne()
        // The row is inserted once: manga 2 had no chapters.
        assertEquals(listOf(chapterId to "/r"), database.chaptersQueries.getChaptersByMangaId(2, 0).executeAsList().map { it._id to it.url })

        // Two upserts of chapter 2: last_read keeps the later date, 1000, and time_read adds up,
        // 30 + 15 = 45.
        database.historyQueries.upsert(2, Date(900), 30)
        database.historyQueries.upsert(2, Date(1000), 15)
        assertEquals(History(2, 2, Date(1000), 45), database.historyQueries.getHistoryByMangaId(1).executeAsList().single { it.chapter_id == 2L })
        // Chapter 2, read at 1000 ms, is now more recent than chapter 1, read at 500.
        val latest = database.historyViewQueries.getLatestHistory().executeAsOne()
        assertEquals(listOf(2L, 1000L), listOf(latest.chapterId, latest.readAt!!.time))
        // The "alpha" search gives only chapter 2, although manga 1 also has history for chapter
        // 1.
        assertEquals(listOf(2L), database.historyViewQueries.history("alpha").executeAsList().map { it.chapterId })
        // Worked total: 60 for chapter 1 from the import plus 45 for chapter 2 gives 105.
        assertEquals(105L, database.historyQueries.getReadDuration().executeAsOne())
    }

    @Test
    fun remainingQueriesRunOnTheMigratedSchema() = runBlocking {
        val database = openDatabase(file.path)
        val mangas = database.mangasQueries
        assertEquals(3L, mangas.getMangaByUrlAndSource("/m3", 2).executeAsOne()._id)
        // Source 1 has favorites 1 and 2, so its count is 2; source 2's manga 3 is the only manga
        // outside the library.
        assertEquals(listOf(1L to 2L), mangas.getSourceIdWithFavoriteCount().executeAsList().map { it.source to it.count })
        assertEquals(listOf(2L to 1L), mangas.getSourceIdsWithNonLibraryManga().executeAsList().map { it.source to it.manga_count })
        assertEquals(listOf(1L to "/m1"), mangas.getAllMangaSourceAndUrl().executeAsList().take(1).map { it.source to it.url })
        assertEquals(emptyList<Mangas>(), mangas.getReadMangaNotInLibrary().executeAsList())
        assertEquals(emptyList<GetMangasWithFavoriteTimestamp>(), mangas.getMangasWithFavoriteTimestamp().executeAsList())
        // Updating manga 3 with these values, including notes "note", makes it appear in
        // getUpcomingManga with those notes.
        mangas.update(null, null, null, null, null, null, null, null, null, true, null, 5000, null, 3, null, null, null, null, null,
            null, null, "note", null, 3)
        assertEquals(listOf(3L to "note"), mangas.getUpcomingManga(0, listOf(1), true, emptyList(), true, emptyList())
            .executeAsList().map { it._id to it.notes })
        mangas.resetViewerFlags()
        assertEquals(0L, mangas.getMangaById(3).executeAsOne().viewer)
        // The new source-2 manga gets id 4, the next id after the three imported rows.
        val newId = mangas.insertReturningId(2, "/m4", null, null, null, null, "Four", 0, null, false, null, null, false, 0, 0, 0,
            0, UpdateStrategy.ALWAYS_UPDATE, 0, 0, "", JsonObject(emptyMap())).executeAsOne()
        // Removes the new, non-favorite manga 4 and keeps manga 3 as updated above.
        mangas.deleteNonLibraryManga(listOf(2), 1)
        assertEquals(listOf(1L, 2L, 3L), mangas.getAllManga().executeAsList().map { it._id }.also { assertEquals(4L, newId) })

        val chapters = database.chaptersQueries
        assertEquals(listOf(2L), chapters.getBookmarkedChaptersByMangaId(1).executeAsList().map { it._id })
        assertEquals(3L, chapters.getChapterByUrl("/c3").executeAsList().single()._id)
        assertEquals(1L, chapters.getChapterByUrlAndMangaId("/c1", 1).executeAsOne()._id)
        assertEquals(setOf("A", "X"), chapters.getScanlatorsByMangaId(1).executeAsList().map { it.scanlator }.toSet())
        // Returns the number of deleted rows, here 1.
        assertEquals(1L, chapters.removeChaptersWithIds(listOf(3)))

        val categories = database.categoriesQueries
        categories.updateName("Read", 1)
        categories.updateOrder(5, 1)
        categories.updateAllFlags(4)
        // updateAllFlags writes flags 4 to every category; the row reads back as id, name, order
        // and flags.
        assertEquals(Categories(1, "Read", 5, 4), categories.getCategory(1).executeAsOne())
        categories.delete(1)
        // Deleting category 1 leaves manga 1 with no category rows.
        assertEquals(emptyList<GetCategoriesByMangaId>(), categories.getCategoriesByMangaId(1).executeAsList())

        val history = database.historyQueries
        assertEquals(1L, history.getHistoryByChapterUrlAndMangaId("/c1", 1).executeAsOne()._id)
        // The reset sets last_read to Date(0) but keeps the row; removeResettedHistory then
        // deletes it, so the read duration drops to 0.
        history.resetHistoryByMangaId(1)
        assertEquals(Date(0), history.getHistoryByMangaId(1).executeAsOne().last_read)
        history.removeResettedHistory()
        assertEquals(0L, history.getReadDuration().executeAsOne())

        val tracks = database.manga_syncQueries
        tracks.update(null, null, null, null, "New", null, null, null, null, null, null, null, true, 2)
        assertEquals("New" to true, tracks.getTrackById(2).executeAsOne().let { it.title to it.private_ })
        // Deleting manga 1's sync 7 leaves only sync 3.
        tracks.delete(1, 7)
        assertEquals(listOf(3L), tracks.getTracksByMangaId(1).executeAsList().map { it.sync_id })
        // Chapter 1 is the only read chapter among the updates.
        assertEquals(listOf(1L), database.updatesViewQueries.getUpdatesByReadStatus(true, 0, 10).executeAsList().map { it.chapterId })
    }

    @Test
    fun networkMangaIsInsertedOnceAndRefreshedOnlyOutsideTheLibrary() = runBlocking {
        val queries = openDatabase(file.path).mangasQueries
        // Inserts a source-2 manga with memo {"k":1}, asking that only the title of an existing
        // row be updated.
        fun insert(url: String, title: String) = queries.insertNetworkManga(2, url, null, null, null, null, title, 0, null, false,
            null, null, true, 0, 0, 0, 0, UpdateStrategy.ALWAYS_UPDATE, 0, 0, JsonObject(mapOf("k" to JsonPrimitive(1))),
            updateTitle = true, updateCover = false, updateDetails = false)

        // A new URL inserts a row and returns it, with the memo serialized as {"k":1}.
        val inserted = insert("/new", "New").awaitAsOneOrNull()!!
        assertEquals(listOf("New", "{\"k\":1}"), listOf(inserted.title, inserted.memo.toString()))
        // /m3 is not in the library, so the existing row is returned with the new title.
        assertEquals("Renamed", insert("/m3", "Renamed").awaitAsOneOrNull()!!.title)
        // /m1 is a library manga of source 1, so its title stays "Alpha Saga" even with every
        // update flag true.
        assertEquals("Alpha Saga", queries.insertNetworkManga(1, "/m1", null, null, null, null, "Changed", 0, null, false,
            null, null, true, 0, 0, 0, 0, UpdateStrategy.ALWAYS_UPDATE, 0, 0, JsonObject(emptyMap()), true, true, true)
            .awaitAsOneOrNull()!!.title)
        // Only /new was added, which gives four mangas.
        assertEquals(4, queries.getAllManga().executeAsList().size)
    }

    @Test
    fun failedTransactionRollsBackAndLibraryFlowFollowsChanges() = runBlocking {
        val database = openDatabase(file.path)
        // error() throws IllegalStateException inside the transaction, which rolls back the
        // insert, so only "Reading" remains.
        assertThrows(IllegalStateException::class.java) {
            runBlocking {
                database.transaction {
                    database.categoriesQueries.insert("Gone", 3, 0)
                    error("abort")
                }
            }
        }
        assertEquals(1, database.categoriesQueries.getCategories().executeAsList().size)

        // The channel is unlimited, so the collector never suspends on send between emissions.
        val emissions = Channel<List<LibraryManga>>(Channel.UNLIMITED)
        // Collected on IO: the first emission is the current library, and the next one follows the
        // chapter insert below.
        val job = launch(Dispatchers.IO) { MangaRepositoryImpl(database).getLibraryMangaAsFlow().collect { emissions.send(it) } }
        // Manga 2 starts with no chapters, and one insert brings its total to 1.
        assertEquals(0L, emissions.receive().single { it.manga.id == 2L }.totalChapters)
        database.chaptersQueries.insert(2, "/c", "c", null, false, false, 0, 1.0, 0, 1, 1, 0, JsonObject(emptyMap()))
        assertEquals(1L, emissions.receive().single { it.manga.id == 2L }.totalChapters)
        // Cancelling the collector lets runBlocking return.
        job.cancel()
    }

    @Test
    fun databaseWithoutSchemaVersionIsRefused() {
        // Replaces the imported file with an empty database whose user_version is 0.
        file.delete()
        SQLiteDatabase.openOrCreateDatabase(file, null).close()
        val error = assertThrows(IllegalStateException::class.java) {
            openDatabase(file.path).mangasQueries.getAllManga().executeAsList()
        }
        assertEquals("MangaSync requires a pre-migrated database import.", error.message)
    }
}

/**
 * The version-1 tables, then historyView, then the rows every test starts from. Each statement
 * ends with ";" and a newline, as the split in importVersion1Database needs, except the last. In
 * the view's latest subquery, SQLite's bare-column rule with max() gives each manga the chapter
 * whose history has the greatest last_read.
 */
private val VERSION_1 = VERSION_1_TABLES + """;
CREATE VIEW historyView AS
SELECT history._id AS id, mangas._id AS mangaId, chapters._id AS chapterId, mangas.title, mangas.thumbnail_url AS thumbnailUrl,
    mangas.source, mangas.favorite, mangas.cover_last_modified, chapters.chapter_number AS chapterNumber, history.last_read AS readAt,
    history.time_read AS readDuration, latest.chapterId AS maxReadAtChapterId
FROM mangas JOIN chapters ON mangas._id = chapters.manga_id JOIN history ON chapters._id = history.chapter_id
JOIN (SELECT chapters.manga_id, chapters._id AS chapterId, max(history.last_read) FROM chapters JOIN history
    ON chapters._id = history.chapter_id GROUP BY chapters.manga_id) AS latest ON chapters.manga_id = latest.manga_id;
INSERT INTO mangas VALUES (1, 1, '/m1', NULL, 'Au', NULL, 'Action, Drama', 'Alpha Saga', 1, 't1', 1, NULL, NULL, 1, 0, 0, 0, 100, 1, 0, 0, NULL);
INSERT INTO mangas VALUES (2, 1, '/m2', NULL, NULL, NULL, NULL, 'Alpha Saga Side', 1, NULL, 1, NULL, NULL, 1, 0, 0, 0, 100, 0, 0, 0, NULL);
INSERT INTO mangas VALUES (3, 2, '/m3', NULL, NULL, NULL, '', 'Other', 1, NULL, 0, NULL, NULL, 1, 0, 0, 0, 100, 0, 0, 0, NULL);
INSERT INTO chapters VALUES (1, 1, '/c1', 'Ch 1', 'A', 1, 0, 5, 1.0, 0, 200, 300, 0);
INSERT INTO chapters VALUES (2, 1, '/c2', 'Ch 2', 'A', 0, 1, 0, 2.0, 1, 200, 301, 0);
INSERT INTO chapters VALUES (3, 1, '/c3', 'Ch 3', 'X', 0, 0, 0, 3.0, 2, 200, 302, 0);
INSERT INTO excluded_scanlators VALUES (1, 'X');
INSERT INTO categories VALUES (1, 'Reading', 1, 0);
INSERT INTO mangas_categories VALUES (1, 1, 1);
INSERT INTO history VALUES (1, 1, 500, 60);
INSERT INTO manga_sync VALUES (1, 1, 7, 11, NULL, 'T', 1.0, 9, 1, -1.0, 'u', 0, 0);
INSERT INTO manga_sync VALUES (2, 1, 3, 5, NULL, 'T', 1.0, 9, 1, 7.0, 'a/b/123', 0, 0);
INSERT INTO manga_sync VALUES (3, 2, 9, 8, NULL, 'T', 1.0, 9, 1, 4.0, 'https://x/y/456', 0, 0)
"""
