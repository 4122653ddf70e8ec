/*
 * Loads a manga, its chapters, and its excluded and available scanlators from the database into
 * State. rebuild then lists the chapters through the filter and sort bits of the manga's chapter
 * flags, marking selection and download state. Each database write runs through launchWrite, which
 * makes the change and then reloads everything under the mutex. Selection changes, chapter deletes
 * and download queue changes only rebuild from the chapters already loaded. The mutex keeps load,
 * rebuild and writes from running at the same time, which protects allChapters and selectedIds.
 */
package eu.kanade.tachiyomi.ui.manga

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import eu.kanade.presentation.manga.components.ChapterDownloadAction
import eu.kanade.tachiyomi.data.download.Download
import eu.kanade.tachiyomi.data.download.DownloadManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tachiyomi.core.common.preference.TriState
import tachiyomi.data.Database
import tachiyomi.domain.chapter.model.Chapter
import tachiyomi.domain.library.service.LibraryPreferences
import tachiyomi.domain.manga.model.Manga
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * The manga screen's state: the manga, its chapters as the chapter flags filter and sort them, the
 * selection and the open dialog. Flags, read and bookmark marks and excluded scanlators are saved
 * in the database; the default chapter flags in the library preferences.
 */
class MangaViewModel(
    val mangaId: Long,
    private val database: Database = Injekt.get(),
    private val libraryPreferences: LibraryPreferences = Injekt.get(),
    private val downloadManager: DownloadManager = Injekt.get(),
) : ViewModel() {

    fun interface Factory {
        fun create(mangaId: Long): MangaViewModel
    }

    sealed interface Dialog {
        data class DeleteChapters(val chapters: List<Chapter>) : Dialog
    }

    data class State(
        val manga: Manga? = null,
        /** The chapters the screen lists: scanlator exclusions and flag filters applied, sorted. */
        val chapters: List<ChapterList.Item> = emptyList(),
        val availableScanlators: Set<String> = emptySet(),
        val excludedScanlators: Set<String> = emptySet(),
        val dialog: Dialog? = null,
    )

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * Every call of load and rebuild holds this lock, so a rebuild never sees allChapters or the
     * manga partly replaced by a load.
     */
    private val mutex = Mutex()
    /**
     * The manga's chapters as last loaded, before any filter or sort. Only load replaces this
     * list.
     */
    private var allChapters = emptyList<Chapter>()
    /**
     * Not pruned when filters change, so a hidden chapter is still selected when it shows again.
     */
    private var selectedIds = emptySet<Long>()

    init {
        /**
         * The first load takes the mutex like any write does.
         */
        viewModelScope.launch { refresh() }
        /**
         * drop(1) skips the first value the collection receives, because the first load already
         * reads download states. Each later queue change rebuilds without going back to the
         * database.
         */
        viewModelScope.launch { downloadManager.queueState.drop(1).collect { mutex.withLock { rebuild() } } }
    }

    // Filters, sorting and display mode

    fun setUnreadFilter(state: TriState) = setFlags(state.ordinal.toLong() shl UNREAD_SHIFT, FILTER_MASK shl UNREAD_SHIFT)

    /**
     * Writes the TriState ordinal into bits 2 and 3 and keeps all other bits. For example, ordinal
     * 2 becomes value 0x8 under mask 0xC.
     */
    fun setDownloadedFilter(state: TriState) =
        setFlags(state.ordinal.toLong() shl DOWNLOADED_SHIFT, FILTER_MASK shl DOWNLOADED_SHIFT)

    /**
     * Writes the ordinal into bits 4 and 5 under mask 0x30.
     */
    fun setBookmarkedFilter(state: TriState) =
        setFlags(state.ordinal.toLong() shl BOOKMARKED_SHIFT, FILTER_MASK shl BOOKMARKED_SHIFT)

    /** Sorts by the given CHAPTER_SORTING_* value; choosing the current sorting again flips the direction. */
    fun setSorting(sort: Long) = launchWrite { manga ->
        val flags = manga.chapterFlags
        // Choosing the same sorting again flips only the ascending bit. A new sorting starts with
        // the bit cleared, which rebuild reads as descending. For example, flags 0x500 (number,
        // ascending) with sort 0x100 gives direction 0, so the flags become 0x100; sort 0x200
        // gives 0x200.
        val direction = if (flags and CHAPTER_SORTING_MASK == sort) {
            (flags and CHAPTER_SORT_ASCENDING) xor CHAPTER_SORT_ASCENDING
        } else {
            0L
        }
        // Clears the sorting and direction bits before OR-ing in the new ones, so the filter and
        // display bits survive.
        updateChapterFlags(manga.id, (flags and (CHAPTER_SORTING_MASK or CHAPTER_SORT_ASCENDING).inv()) or sort or direction)
    }

    /**
     * The mask limits the change to bit 0x800, so any other bits in mode are dropped.
     */
    fun setDisplayMode(mode: Long) = setFlags(mode, CHAPTER_DISPLAY_MASK)

    fun setCurrentSettingsAsDefault(applyToExisting: Boolean) = launchWrite { manga ->
        libraryPreferences.defaultChapterFlags().set(manga.chapterFlags)
        // Copies this manga's flags to each manga that getFavorites returns, one update per manga;
        // the default preference is written either way.
        if (applyToExisting) {
            database.mangasQueries.getFavorites().awaitAsList()
                .forEach { updateChapterFlags(it._id, manga.chapterFlags) }
        }
    }

    fun resetToDefaultSettings() = launchWrite { manga ->
        updateChapterFlags(manga.id, libraryPreferences.defaultChapterFlags().get())
    }

    /**
     * Bits outside the mask keep their old values, and bits of value outside the mask are dropped.
     * For example, flags 0x103 with value 0x1 and mask 0x3 gives 0x101.
     */
    private fun setFlags(value: Long, mask: Long) = launchWrite { manga ->
        updateChapterFlags(manga.id, (manga.chapterFlags and mask.inv()) or (value and mask))
    }

    // Scanlators

    fun setExcludedScanlators(scanlators: Set<String>) = launchWrite { manga ->
        val current = state.value.excludedScanlators
        (scanlators - current).forEach { database.excluded_scanlatorsQueries.insert(manga.id, it) }
        // The current set comes from state, which the last load filled. Only newly added names are
        // inserted, only dropped names are removed, and an empty removed set skips the remove
        // query.
        val removed = current - scanlators
        if (removed.isNotEmpty()) database.excluded_scanlatorsQueries.remove(manga.id, removed)
    }

    // Selection

    fun toggleSelection(item: ChapterList.Item, selected: Boolean, userSelected: Boolean) = select {
        // Adds or removes the item's id; selecting an id twice or removing an absent id changes
        // nothing.
        if (selected) it + item.chapter.id else it - item.chapter.id
    }

    /**
     * Selects only the ids currently listed, so chapters hidden by filters stay unselected.
     */
    fun toggleAllSelection(selected: Boolean) = select { if (selected) listedIds() else emptySet() }

    /**
     * The result holds the listed chapters that were not selected. Every selected id is dropped,
     * including ids of hidden chapters.
     */
    fun invertSelection() = select { listedIds() - it }

    /**
     * Reads the filtered, sorted list from state, not allChapters.
     */
    private fun listedIds() = state.value.chapters.mapTo(HashSet()) { it.chapter.id }

    /**
     * Changes the selection and rebuilds under the mutex, with no database read.
     */
    private fun select(block: (Set<Long>) -> Set<Long>) {
        viewModelScope.launch {
            mutex.withLock {
                selectedIds = block(selectedIds)
                rebuild()
            }
        }
    }

    // Chapter actions

    fun showDeleteChapterDialog(chapters: List<Chapter>) {
        // Changes only the dialog field, without the mutex or a reload.
        mutableState.update { it.copy(dialog = Dialog.DeleteChapters(chapters)) }
    }

    fun chapterSwipe(item: ChapterList.Item, action: LibraryPreferences.ChapterSwipeAction) {
        val chapter = item.chapter
        when (action) {
            // Writes the opposite of the read flag the item carries.
            LibraryPreferences.ChapterSwipeAction.ToggleRead -> updateChapters(listOf(chapter), read = !chapter.read)
            LibraryPreferences.ChapterSwipeAction.ToggleBookmark ->
                updateChapters(listOf(chapter), bookmark = !chapter.bookmark)
            LibraryPreferences.ChapterSwipeAction.Download -> {
                // Picks the action from the item's state. Not downloaded or failed starts a
                // download, queued or downloading cancels it, and downloaded deletes it.
                val downloadAction = when (item.downloadState) {
                    Download.State.NOT_DOWNLOADED, Download.State.ERROR -> ChapterDownloadAction.START
                    Download.State.QUEUE, Download.State.DOWNLOADING -> ChapterDownloadAction.CANCEL
                    Download.State.DOWNLOADED -> ChapterDownloadAction.DELETE
                }
                runChapterDownloadActions(listOf(item), downloadAction)
            }
            LibraryPreferences.ChapterSwipeAction.Disabled -> Unit
        }
    }

    fun runChapterDownloadActions(items: List<ChapterList.Item>, action: ChapterDownloadAction) {
        // Does nothing until the manga has loaded.
        val manga = state.value.manga ?: return
        val chapters = items.map { it.chapter }
        when (action) {
            ChapterDownloadAction.START -> downloadManager.downloadChapters(manga, chapters)
            ChapterDownloadAction.START_NOW -> {
                downloadManager.downloadChapters(manga, chapters, autoStart = false)
                chapters.asReversed().forEach { downloadManager.startDownloadNow(it.id) }
            }
            ChapterDownloadAction.CANCEL ->
                downloadManager.cancelQueuedDownloads(chapters.mapNotNull { downloadManager.getQueuedDownloadOrNull(it.id) })
            ChapterDownloadAction.DELETE -> {
                downloadManager.deleteChapters(chapters, manga)
                // Rebuilds under the mutex after the delete, so download states are read again for
                // the list.
                viewModelScope.launch { mutex.withLock { rebuild() } }
            }
        }
    }

    private fun updateChapters(chapters: List<Chapter>, read: Boolean? = null, bookmark: Boolean? = null) =
        launchWrite {
            // Sends one update per chapter, with only read or bookmark and the id filled in. The
            // reload comes from launchWrite.
            chapters.forEach { chapter ->
                database.chaptersQueries.update(
                    null, null, null, null, read, bookmark, null, null, null, null, null, null, null, null,
                    chapter.id,
                )
            }
        }

    // Loading

    /** Runs the write with the current manga, then reloads the state from the database. */
    private fun launchWrite(block: suspend (Manga) -> Unit) {
        viewModelScope.launch {
            mutex.withLock {
                // Uses the manga in state, or loads it if state has none. If no row exists, the
                // write and the reload are both skipped.
                val manga = mutableState.value.manga ?: loadManga() ?: return@withLock
                block(manga)
                // Reloading after the write puts the new flags, marks and scanlators into state
                // and rebuilds the list.
                load()
            }
        }
    }

    private suspend fun updateChapterFlags(mangaId: Long, flags: Long) {
        // Only the flags and the manga id are passed; every other argument is null.
        database.mangasQueries.update(
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, flags,
            null, null, null, null, null, null, null, null, mangaId,
        )
    }

    /**
     * Returns null when no row has mangaId.
     */
    private suspend fun loadManga(): Manga? = database.mangasQueries.getMangaById(mangaId, ::Manga).awaitAsOneOrNull()

    private suspend fun refresh() = mutex.withLock { load() }

    private suspend fun load() {
        val manga = loadManga()
        allChapters = database.chaptersQueries.getChaptersByMangaId(mangaId, 1, ::Chapter).awaitAsList()
        val excluded = database.excluded_scanlatorsQueries.getExcludedScanlatorsByMangaId(mangaId).awaitAsList()
        // Null scanlators are mapped to empty strings here, and the blank filter below drops them
        // from availableScanlators.
        val available = database.chaptersQueries.getScanlatorsByMangaId(mangaId) { it.orEmpty() }.awaitAsList()
        mutableState.update {
            it.copy(
                manga = manga,
                availableScanlators = available.filter(String::isNotBlank).toSet(),
                excludedScanlators = excluded.toSet(),
            )
        }
        // Runs after the new manga is in state, because rebuild reads the flags from it.
        rebuild()
    }

    /** Lists the loaded chapters through the manga's filters and sorting, with selection and download states. */
    private fun rebuild() {
        // With no manga loaded, a queue change or selection change leaves the list as it is.
        val manga = mutableState.value.manga ?: return
        val flags = manga.chapterFlags
        // The three filters must all match. For example, unread ENABLED_IS with bookmarked
        // ENABLED_NOT keeps chapters that are unread and not bookmarked.
        val items = allChapters
            .map { ChapterList.Item(it, downloadState(it, manga), it.id in selectedIds) }
            .filter { item ->
                matches(filterOf(flags, UNREAD_SHIFT), !item.chapter.read) &&
                    matches(filterOf(flags, DOWNLOADED_SHIFT), item.downloadState == Download.State.DOWNLOADED) &&
                    matches(filterOf(flags, BOOKMARKED_SHIFT), item.chapter.bookmark)
            }
        // Any sorting bits other than number or upload date sort by sourceOrder, and so does
        // CHAPTER_SORTING_SOURCE.
        val comparator: Comparator<ChapterList.Item> = when (flags and CHAPTER_SORTING_MASK) {
            CHAPTER_SORTING_NUMBER -> compareBy { it.chapter.chapterNumber }
            CHAPTER_SORTING_UPLOAD_DATE -> compareBy { it.chapter.dateUpload }
            else -> compareBy { it.chapter.sourceOrder }
        }
        // A clear ascending bit reverses the comparator, so flags 0 list chapters by sourceOrder,
        // descending.
        val sorted = items.sortedWith(if (flags and CHAPTER_SORT_ASCENDING != 0L) comparator else comparator.reversed())
        mutableState.update { it.copy(chapters = sorted) }
    }

    /**
     * The status of a queued download takes priority. Without one, the download manager's check
     * decides between DOWNLOADED and NOT_DOWNLOADED.
     */
    private fun downloadState(chapter: Chapter, manga: Manga): Download.State =
        downloadManager.getQueuedDownloadOrNull(chapter.id)?.status
            ?: if (downloadManager.isChapterDownloaded(chapter, manga)) Download.State.DOWNLOADED else Download.State.NOT_DOWNLOADED

    /**
     * The two bits can hold 3, which has no TriState entry, so that value falls back to DISABLED.
     */
    private fun filterOf(flags: Long, shift: Int): TriState =
        TriState.entries.getOrElse(((flags shr shift) and FILTER_MASK).toInt()) { TriState.DISABLED }

    private fun matches(filter: TriState, value: Boolean) = when (filter) {
        TriState.DISABLED -> true
        TriState.ENABLED_IS -> value
        TriState.ENABLED_NOT -> !value
    }

    /**
     * Filters sit in bits 0 to 5, sorting in 0x300, direction in 0x400 and display mode in 0x800,
     * so none of the masks overlap.
     */
    companion object {
        // Layout of the manga's chapter_flags: each filter is a TriState ordinal in two bits
        private const val FILTER_MASK = 0x3L
        private const val UNREAD_SHIFT = 0
        private const val DOWNLOADED_SHIFT = 2
        private const val BOOKMARKED_SHIFT = 4

        const val CHAPTER_SORTING_SOURCE = 0x000L
        const val CHAPTER_SORTING_NUMBER = 0x100L
        const val CHAPTER_SORTING_UPLOAD_DATE = 0x200L
        /**
         * Sorting bits 0x300 have no constant of their own and sort like source order in rebuild.
         */
        const val CHAPTER_SORTING_MASK = 0x300L
        const val CHAPTER_SORT_ASCENDING = 0x400L

        const val CHAPTER_DISPLAY_NAME = 0x000L
        const val CHAPTER_DISPLAY_NUMBER = 0x800L
        const val CHAPTER_DISPLAY_MASK = 0x800L
    }
}
