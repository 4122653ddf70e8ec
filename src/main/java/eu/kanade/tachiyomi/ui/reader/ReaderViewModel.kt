package eu.kanade.tachiyomi.ui.reader

import android.app.Application
import android.content.res.Configuration
import android.util.TypedValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import eu.kanade.tachiyomi.source.model.UpdateStrategy
import eu.kanade.tachiyomi.ui.reader.loader.PageLoader
import eu.kanade.tachiyomi.ui.reader.loader.TextReaderPage
import eu.kanade.tachiyomi.ui.reader.model.ReaderPage
import eu.kanade.tachiyomi.ui.reader.setting.ReaderPreferences
import eu.kanade.tachiyomi.ui.reader.setting.ReadingMode
import eu.kanade.tachiyomi.ui.reader.setting.TextReaderStyle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import tachiyomi.domain.manga.model.Manga
import tachiyomi.i18n.MR
import java.io.File

/**
 * Loads a local document's pages through the loader for its type and keeps the reader's state.
 */
class ReaderViewModel(
    application: Application,
    val preferences: ReaderPreferences,
) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    private var file: File? = null
    private var loader: PageLoader? = null
    private var loadJob: Job? = null

    /** Opens [file] unless it is already open. */
    fun init(file: File) {
        if (this.file == file && state.value.initError == null) return
        this.file = file
        mutableState.update {
            State(manga = localManga(file), viewer = it.viewer ?: ReadingMode.DEFAULT)
        }
        load(file, isReload = false)
    }

    /** Opens the same file again, after its loading failed. */
    fun retry() {
        val file = file ?: return
        mutableState.update { it.copy(initError = null) }
        load(file, isReload = false)
    }

    fun setReadingMode(readingMode: ReadingMode) {
        mutableState.update { it.copy(viewer = readingMode) }
    }

    fun setCurrentPage(index: Int) {
        mutableState.update { it.copy(currentPage = index) }
    }

    /** Draws the text pages again with the style of the current text settings. */
    fun previewTextSettings() {
        if (loader?.usesTextReaderStyle != true) return
        val style = textReaderStyle()
        state.value.pages.orEmpty().forEach { (it as? TextReaderPage)?.updateStyle(style) }
        mutableState.update { it.copy(textStyle = style) }
    }

    /** Paginates the text again with the current text settings. */
    fun commitTextSettings() {
        val file = file ?: return
        if (loader?.usesTextReaderStyle != true) return
        load(file, isReload = true)
    }

    private fun load(file: File, isReload: Boolean) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val style = textReaderStyle()
            try {
                val (newLoader, pages) = withContext(Dispatchers.IO) {
                    val newLoader = ReaderPageLoaders.create(getApplication(), file, style)
                    val pages = try {
                        newLoader.getPages()
                    } catch (e: Throwable) {
                        newLoader.recycle()
                        throw e
                    }
                    if (pages.isEmpty()) {
                        newLoader.recycle()
                        error(getApplication<Application>().getString(MR.strings.page_list_empty_error.resourceId))
                    }
                    newLoader to pages
                }
                loader?.recycle()
                loader = newLoader
                mutableState.update {
                    it.copy(
                        pages = pages,
                        currentPage = if (isReload) it.currentPage.coerceAtMost(pages.lastIndex) else 0,
                        textStyle = style,
                        initError = null,
                    )
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                mutableState.update { it.copy(initError = e) }
            }
        }
    }

    private fun textReaderStyle(): TextReaderStyle {
        val resources = getApplication<Application>().resources
        val metrics = resources.displayMetrics
        val fontSize = preferences.getTextFontSize().get()
        val paragraphSpacing = preferences.getTextParagraphSpacing().get()
        return TextReaderStyle(
            fontSize = fontSize,
            lineSpacingPercent = preferences.getTextLineSpacing().get(),
            paragraphSpacing = paragraphSpacing,
            fontFamily = preferences.getTextFontFamily().get(),
            readerTheme = FOLLOW_SYSTEM_THEME,
            automaticDark = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES,
            pageWidthPx = metrics.widthPixels,
            pageHeightPx = metrics.heightPixels,
            density = metrics.density,
            fontSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat(), metrics),
            paragraphSpacingPx = (paragraphSpacing * metrics.density).toInt(),
        )
    }

    override fun onCleared() {
        loader?.recycle()
        loader = null
    }

    private fun localManga(file: File) = Manga(
        id = -1L,
        source = LOCAL_SOURCE_ID,
        url = file.absolutePath,
        artistName = null,
        author = null,
        description = null,
        genres = null,
        title = file.nameWithoutExtension,
        status = 0L,
        thumbnailUrl = null,
        favorite = false,
        lastUpdate = null,
        nextUpdate = null,
        initialized = true,
        viewerFlags = 0L,
        chapterFlags = 0L,
        coverLastModified = 0L,
        dateAdded = 0L,
        updateStrategy = UpdateStrategy.ALWAYS_UPDATE,
        calculateInterval = 0L,
        lastModifiedAt = 0L,
        favoriteModifiedAt = null,
        version = 0L,
        syncVersion = 0L,
        notes = "",
        extra = JsonObject(emptyMap()),
    )

    data class State(
        val manga: Manga? = null,
        val viewer: ReadingMode? = null,
        val initError: Throwable? = null,
        val isLoadingAdjacentChapter: Boolean = false,
        /** The document's pages; null until they are loaded. */
        val pages: List<ReaderPage>? = null,
        val currentPage: Int = 0,
        /** The style the text pages are drawn with. */
        val textStyle: TextReaderStyle? = null,
    )

    private companion object {
        const val LOCAL_SOURCE_ID = 0L

        // Reader theme value that follows the system's dark mode
        const val FOLLOW_SYSTEM_THEME = 3
    }
}
