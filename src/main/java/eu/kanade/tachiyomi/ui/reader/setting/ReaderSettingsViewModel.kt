/*
 * Exposes the reader's viewer and manga as lazily shared state flows and debounces text changes
 * into preview and commit callbacks. A settings change marks the state dirty and schedules a
 * preview then a commit after 250 ms, while an appearance change schedules only a preview after 50
 * ms. A new request cancels the pending job of its kind.
 */
package eu.kanade.tachiyomi.ui.reader.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import eu.kanade.tachiyomi.ui.reader.ReaderViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ReaderSettingsViewModel(
    readerState: StateFlow<ReaderViewModel.State>,
    val onChangeReadingMode: (ReadingMode) -> Unit,
    val onChangeOrientation: (ReaderOrientation) -> Unit,
    private val onTextSettingsPreview: () -> Unit,
    private val onTextSettingsCommit: () -> Unit,
    val preferences: ReaderPreferences,
) : ViewModel() {

    private var textAppearanceReloadJob: Job? = null
    private var textSettingsReloadJob: Job? = null
    /**
     * True from a settings request until its preview and commit have run, so a flush knows a
     * commit is still owed.
     */
    private var textSettingsDirty: Boolean = false

    /**
     * Both flows hold null until first collected and emit only when the mapped value changes.
     */
    val viewerFlow = readerState
        .map { it.viewer }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    val mangaFlow = readerState
        .map { it.manga }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    fun requestTextSettingsReload() {
        textSettingsDirty = true
        textSettingsReloadJob?.cancel()
        textSettingsReloadJob = viewModelScope.launch {
            // Requests at 0, 100 and 200 ms leave one job, which runs at 450 ms.
            delay(250)
            onTextSettingsPreview()
            textSettingsDirty = false
            onTextSettingsCommit()
            textSettingsReloadJob = null
        }
    }

    fun requestTextAppearanceReload() {
        textAppearanceReloadJob?.cancel()
        textAppearanceReloadJob = viewModelScope.launch {
            delay(50)
            onTextSettingsPreview()
            textAppearanceReloadJob = null
        }
    }

    // Runs any pending debounced reload right away instead of waiting for its delay
    fun flushTextSettingsReload() {
        val hadPendingAppearanceReload = textAppearanceReloadJob != null
        textAppearanceReloadJob?.cancel()
        textAppearanceReloadJob = null

        // With no settings change owed, only a cancelled appearance reload still needs its
        // preview.
        if (!textSettingsDirty) {
            if (hadPendingAppearanceReload) {
                onTextSettingsPreview()
            }
            return
        }

        textSettingsReloadJob?.cancel()
        textSettingsReloadJob = null
        onTextSettingsPreview()
        textSettingsDirty = false
        onTextSettingsCommit()
    }
}
