/*
 * Drives a manga view model over a real database under Robolectric. Each test calls one of the
 * screen callbacks, polls the view model's state until the change shows, then checks the state,
 * the saved chapter_flags column or other tables. setUp gives the tested manga three chapters that
 * differ in read, bookmark, scanlator and upload date, and a second manga with none, so filters,
 * sorts and defaults each have a visible effect. All waiting goes through await, which idles the
 * main looper between polls.
 */
package eu.kanade.tachiyomi.ui.manga

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOne
import eu.kanade.presentation.manga.components.ChapterDownloadAction
import eu.kanade.tachiyomi.data.download.Download
import eu.kanade.tachiyomi.data.download.DownloadManager
import eu.kanade.tachiyomi.source.model.UpdateStrategy
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tachiyomi.core.common.preference.AndroidPreferenceStore
import tachiyomi.core.common.preference.TriState
import tachiyomi.data.Database
import tachiyomi.data.importedDatabase
import tachiyomi.domain.library.service.LibraryPreferences
import tachiyomi.domain.library.service.LibraryPreferences.ChapterSwipeAction
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MangaViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var db: Database
    private lateinit var prefs: LibraryPreferences
    private lateinit var downloads: DownloadManager
    private lateinit var vm: MangaViewModel
    private var mangaId = 0L
    /**
     * Only the defaults test reads this id, to check that defaults reach a manga other than the
     * one shown.
     */
    private var otherMangaId = 0L

    @Before
    fun setUp(): Unit = runBlocking {
        db = importedDatabase(context, "manga-test.db")
        prefs = LibraryPreferences(AndroidPreferenceStore(context))
        downloads = DownloadManager(context)
        mangaId = insertManga("Manga")
        otherMangaId = insertManga("Other")
        // number, read, bookmark, scanlator, upload date
        insertChapter(1.0, read = true, bookmark = false, scanlator = "A", upload = 300)
        insertChapter(2.0, read = false, bookmark = true, scanlator = "B", upload = 100)
        insertChapter(3.0, read = false, bookmark = false, scanlator = "A", upload = 200)
        // Built after the rows exist, so its first load sees all three chapters; the wait below
        // keeps tests from starting on a half-loaded state.
        vm = MangaViewModel(mangaId, db, prefs, downloads)
        await { it.chapters.size == 3 }
    }

    /**
     * Mostly zero and null fields; only the title and the url made from it differ between the two
     * manga.
     */
    private suspend fun insertManga(title: String) = db.mangasQueries.insertReturningId(
        1L, "/$title", null, null, null, null, title, 0L, null, true, null, null, true, 0L, 0L, 0L, 0L,
        UpdateStrategy.entries.first(), 0L, 0L, "", JsonObject(emptyMap()),
    ).awaitAsOne()

    /**
     * Chapters always belong to mangaId; the number is both the chapter number and the url and
     * name suffix, so 2.0 gives "/c2.0".
     */
    private suspend fun insertChapter(number: Double, read: Boolean, bookmark: Boolean, scanlator: String, upload: Long) =
        db.chaptersQueries.insert(
            mangaId, "/c$number", "Chapter $number", scanlator, read, bookmark, 0L, number, number.toLong(), 0L, upload,
            0L, JsonObject(emptyMap()),
        )

    /**
     * Polls up to 300 times, idling the main looper and sleeping 10 ms each time, so it waits at
     * least about 3 seconds before failing. A state counts only once the manga has loaded and the
     * predicate holds.
     */
    private fun await(predicate: (MangaViewModel.State) -> Boolean): MangaViewModel.State {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            vm.state.value.takeIf { it.manga != null && predicate(it) }?.let { return it }
            Thread.sleep(10)
        }
        // JUnit's fail is a void method, so the compiler still needs error() to end the function
        // with a value of type Nothing.
        fail("state not reached: ${vm.state.value}")
        error("unreachable")
    }

    /**
     * Chapter numbers in the order shown, for example listOf(3, 2) after the unread filter.
     */
    private fun numbers() = vm.state.value.chapters.map { it.chapter.chapterNumber.toInt() }
    /**
     * Throws if that number is filtered out, so tests only ask for chapters that are visible.
     */
    private fun item(number: Int) = vm.state.value.chapters.first { it.chapter.chapterNumber.toInt() == number }
    private fun savedFlags(id: Long = mangaId) = runBlocking { db.mangasQueries.getMangaById(id).awaitAsOne().chapter_flags }

    // Each action goes through the screen's callback (the *Callback classes) that calls the view model.
    @Test
    fun filtersSortingAndDisplayModeLiveInChapterFlags() {
        // Chapter 1 is the only read one, so showing unread chapters leaves 3 and 2, highest
        // number first by default.
        SetUnreadFilterCallback(vm)(TriState.ENABLED_IS)
        await { it.chapters.size == 2 }
        assertEquals(listOf(3, 2), numbers())
        // ENABLED_NOT hides chapter 2, the only bookmarked one.
        SetBookmarkedFilterCallback(vm)(TriState.ENABLED_NOT)
        await { it.chapters.size == 1 }
        assertEquals(listOf(3), numbers())
        SetUnreadFilterCallback(vm)(TriState.DISABLED)
        SetBookmarkedFilterCallback(vm)(TriState.DISABLED)
        // No chapter has files on disk yet, so the downloaded filter empties the list.
        SetDownloadedFilterCallback(vm)(TriState.ENABLED_IS)
        await { it.chapters.isEmpty() }
        SetDownloadedFilterCallback(vm)(TriState.DISABLED)
        await { it.chapters.size == 3 }
        // With every filter back to DISABLED and no sorting chosen yet, no bit is left in the
        // saved flags.
        assertEquals(0L, savedFlags())

        // Upload dates are 300, 200 and 100 for chapters 1, 3 and 2, so the first pick puts the
        // latest upload first.
        SetSortingCallback(vm)(MangaViewModel.CHAPTER_SORTING_UPLOAD_DATE)
        await { numbers() == listOf(1, 3, 2) }
        // choosing the same sorting again flips the direction
        SetSortingCallback(vm)(MangaViewModel.CHAPTER_SORTING_UPLOAD_DATE)
        await { numbers() == listOf(2, 3, 1) }
        // Picking a different sorting gives 3, 2, 1, highest number first.
        SetSortingCallback(vm)(MangaViewModel.CHAPTER_SORTING_NUMBER)
        await { numbers() == listOf(3, 2, 1) }
        SetDisplayModeCallback(vm)(MangaViewModel.CHAPTER_DISPLAY_NUMBER)
        // Waits until a display bit shows in the loaded manga's flags before reading the row back.
        await { it.manga!!.chapterFlags and MangaViewModel.CHAPTER_DISPLAY_MASK != 0L }
        // The saved value is exactly these two constants: no filter or other bit stays set.
        assertEquals(MangaViewModel.CHAPTER_SORTING_NUMBER or MangaViewModel.CHAPTER_DISPLAY_NUMBER, savedFlags())
    }

    @Test
    fun defaultsAreSavedAppliedToExistingMangaAndRestored() {
        // Number sorting plus the unread filter make the flags that become the default.
        SetSortingCallback(vm)(MangaViewModel.CHAPTER_SORTING_NUMBER)
        SetUnreadFilterCallback(vm)(TriState.ENABLED_IS)
        await { it.chapters.size == 2 }
        val flags = savedFlags()
        // With true the flags also go to other manga, as otherMangaId's row shows below.
        SetCurrentSettingsAsDefaultCallback(vm)(true)
        await { prefs.defaultChapterFlags().get() == flags }
        await { savedFlags(otherMangaId) == flags }
        // Moves the flags away from the default so the reset has something to undo.
        SetUnreadFilterCallback(vm)(TriState.DISABLED)
        await { it.chapters.size == 3 }
        // Reset brings the unread filter back, so two chapters show and the row holds the default
        // flags again.
        ResetToDefaultSettingsCallback(vm)()
        await { it.chapters.size == 2 }
        assertEquals(flags, savedFlags())
    }

    @Test
    fun selectInvertAndToggleAll() {
        ToggleSelectionCallback(vm)(item(1), true, true)
        await { item(1).selected }
        // Inverting flips each chapter: 1 becomes unselected, 2 and 3 become selected.
        InvertSelectionCallback(vm)()
        await { !item(1).selected }
        assertTrue(item(2).selected && item(3).selected)
        ToggleAllSelectionCallback(vm)(true)
        await { it.chapters.all { c -> c.selected } }
        ToggleAllSelectionCallback(vm)(false)
        await { it.chapters.none { c -> c.selected } }
    }

    @Test
    fun excludedScanlatorsAreStoredAndHideTheirChapters() {
        // Taken from the chapters' scanlators: A for 1 and 3, B for 2.
        assertEquals(setOf("A", "B"), vm.state.value.availableScanlators)
        // Excluding A leaves only chapter 2 and stores A for this manga in excluded_scanlators.
        SetExcludedScanlatorsCallback(vm)(setOf("A"))
        await { it.chapters.size == 1 }
        assertEquals(listOf("A"), runBlocking { db.excluded_scanlatorsQueries.getExcludedScanlatorsByMangaId(mangaId).awaitAsList() })
        // An empty set clears the exclusion and brings all three chapters back.
        SetExcludedScanlatorsCallback(vm)(emptySet())
        await { it.chapters.size == 3 && it.excludedScanlators.isEmpty() }
    }

    @Test
    fun swipesMarkReadAndBookmarkInTheDatabase() {
        // ToggleRead on unread chapter 3 marks it read.
        ChapterSwipeCallback(vm)(item(3), ChapterSwipeAction.ToggleRead)
        await { item(3).chapter.read }
        ChapterSwipeCallback(vm)(item(3), ChapterSwipeAction.ToggleBookmark)
        await { item(3).chapter.bookmark }
        // Chapter 2 starts bookmarked, so the toggle clears it.
        ChapterSwipeCallback(vm)(item(2), ChapterSwipeAction.ToggleBookmark)
        await { !item(2).chapter.bookmark }
        // Rows come straight from the table; sorted by number below, index 0 is chapter 1.
        val rows = runBlocking { db.chaptersQueries.getChaptersByMangaId(mangaId, 0).awaitAsList() }
        // Chapter 1 was read from the start; chapter 3 is read through the swipe.
        assertEquals(listOf(true, false, true), rows.sortedBy { it.chapter_number }.map { it.read })
        assertEquals(listOf(false, false, true), rows.sortedBy { it.chapter_number }.map { it.bookmark })
    }

    @Test
    fun downloadActionsGoToTheQueueOrDeleteFiles() {
        // START queues both chapters and starts the downloader.
        RunChapterDownloadActionsCallback(vm)(listOf(item(1), item(2)), ChapterDownloadAction.START)
        await { item(1).downloadState == Download.State.QUEUE && item(2).downloadState == Download.State.QUEUE }
        assertTrue(downloads.isRunning.value)
        // START_NOW moves chapter 2 ahead of chapter 1 in the queue.
        RunChapterDownloadActionsCallback(vm)(listOf(item(2)), ChapterDownloadAction.START_NOW)
        assertEquals(listOf(2.0, 1.0), downloads.queueState.value.map { it.chapter.chapterNumber })
        // CANCEL takes chapter 1 out of the queue.
        RunChapterDownloadActionsCallback(vm)(listOf(item(1)), ChapterDownloadAction.CANCEL)
        await { item(1).downloadState == Download.State.NOT_DOWNLOADED }
        // swiping a queued chapter cancels it
        ChapterSwipeCallback(vm)(item(2), ChapterSwipeAction.Download)
        await { item(2).downloadState == Download.State.NOT_DOWNLOADED }
        assertTrue(downloads.queueState.value.isEmpty())

        // A page file in chapter 3's directory is enough for it to count as downloaded, with no
        // queue involved.
        val dir = downloads.chapterDir(item(3).chapter, vm.state.value.manga!!).apply { mkdirs() }
        File(dir, "001.jpg").writeText("page")
        SetDownloadedFilterCallback(vm)(TriState.ENABLED_IS)
        await { numbers() == listOf(3) && item(3).downloadState == Download.State.DOWNLOADED }
        // DELETE removes the directory, so chapter 3 drops out of the downloaded filter and the
        // list empties.
        RunChapterDownloadActionsCallback(vm)(listOf(item(3)), ChapterDownloadAction.DELETE)
        await { it.chapters.isEmpty() }
        assertTrue(!dir.exists())
    }

    @Test
    fun deleteDialogHoldsTheChapters() {
        val chapters = listOf(item(1).chapter)
        ShowDeleteChapterDialogCallback(vm)(chapters)
        // The dialog is set at once, with no waiting, and holds the chapters passed in.
        assertEquals(MangaViewModel.Dialog.DeleteChapters(chapters), vm.state.value.dialog)
    }
}
