/*
 * Shows a dialog that lists chapter numbers from 0 up to the larger of the track's total and last
 * read chapter, with the selected number highlighted. Tapping a row moves the selection in Model.
 * OK saves the selected number as the track's last read chapter and closes the dialog, while
 * cancel or dismiss only closes it. Model holds the range and selection in a state flow that
 * Content collects with the lifecycle.
 */
package eu.kanade.tachiyomi.ui.manga.track

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.data.Manga_sync
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/** Picks the last read chapter of a track. */
class TrackChapterSelectorScreen(
    val track: Manga_sync,
    val serviceId: Long,
) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The initializer runs only when no model exists yet, so later recompositions reuse the
        // model built with the first track.
        val model = viewModel { Model(track, serviceId) }
        val state by model.state.collectAsStateWithLifecycle()
        // Remembered per model and per navigator, so recompositions keep the same callback
        // instances.
        val select = remember(model) { TrackChapterSelectCallback(model) }
        val close = remember(navigator) { TrackChapterSelectorCloseCallback(navigator) }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = {
                TextButton(onClick = { model.setChapter(); close() }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(android.R.string.cancel)) } },
            text = {
                LazyColumn {
                    // The range starts at 0 and steps by 1, so a row's index equals its chapter
                    // number and can be compared with selection directly.
                    itemsIndexed(state.range) { index, chapter ->
                        Text(
                            text = chapter.toString(),
                            color = if (index == state.selection) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                            modifier = Modifier.clickable { select(index) },
                        )
                    }
                }
            },
        )
    }

    data class State(
        val range: List<Int>,
        val selection: Int,
    )

    class Model(
        private val track: Manga_sync,
        val serviceId: Long,
        private val database: Database = Injekt.get(),
    ) : ViewModel() {

        private val mutableState = MutableStateFlow(
            State(
                range = (0..maxOf(track.total_chapters.toInt(), track.last_chapter_read.toInt())).toList(),
                selection = track.last_chapter_read.toInt(),
            ),
        )
        val state: StateFlow<State> = mutableState.asStateFlow()

        /** Selects the chapter at the index of the range. */
        fun setSelection(index: Int) {
            // Clamps the index into the range, so 20 in a 16-row range becomes 15.
            mutableState.update { it.copy(selection = index.coerceIn(it.range.indices)) }
        }

        /** Saves the selected chapter as the track's last read chapter. */
        fun setChapter() {
            // The number at the selected index, saved as a Double.
            val chapter = state.value.range[state.value.selection].toDouble()
            viewModelScope.launch {
                // Passes only the chapter and track._id; every other argument is null.
                database.manga_syncQueries.update(
                    null, null, null, null, null, chapter, null, null, null, null, null, null, null, track._id,
                )
            }
        }

        fun interface Factory {
            fun create(track: Manga_sync, serviceId: Long): Model
        }
    }
}
