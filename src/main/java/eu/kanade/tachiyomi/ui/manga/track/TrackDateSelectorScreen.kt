/*
 * Shows a date picker dialog for a track's start date or, when start is false, its finish date,
 * and hands the chosen day to saveTrackDate through a view model. The screen builds its Model
 * through a factory given the injected MetroViewModelFactory and the screen itself. The model
 * supplies the picker's first selection and, on confirm, launches the save in its own scope, so
 * the dialog closes without waiting for it. Cancel, dismissal and a confirm with no day selected
 * only run the close callback.
 */
package eu.kanade.tachiyomi.ui.manga.track

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import dev.zacsweers.metrox.viewmodel.MetroViewModelFactory
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.data.Manga_sync
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/** Picks the start (or finish) date of a track. */
class TrackDateSelectorScreen(
    val track: Manga_sync,
    val serviceId: Long,
    val start: Boolean,
) : Screen {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = viewModel<Model>(
            factory = TrackDateSelectorViewModelFactory(Injekt.get<MetroViewModelFactory>(), this),
        )
        // Keyed on the navigator, so recompositions reuse one callback object while the navigator
        // stays the same.
        val close = remember(navigator) { TrackDateSelectorCloseCallback(navigator) }
        // The picker opens on initialSelection: the stored date when it is above zero, else the
        // current time, so a finish_date of 0 shows today.
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = model.initialSelection)
        DatePickerDialog(
            onDismissRequest = close,
            confirmButton = {
                TextButton(
                    onClick = {
                        pickerState.selectedDateMillis?.let(model::setDate)
                        close()
                    },
                ) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(android.R.string.cancel)) } },
        ) { DatePicker(pickerState) }
    }

    class Model(
        private val track: Manga_sync,
        val serviceId: Long,
        private val start: Boolean,
        private val database: Database = Injekt.get(),
    ) : ViewModel() {

        /** The track's current date, or now when it has none. */
        val initialSelection: Long = (if (start) track.start_date else track.finish_date)
            .takeIf { it > 0 } ?: System.currentTimeMillis()

        /** Sets the track's start or finish date, in epoch milliseconds. */
        fun setDate(millis: Long) {
            // The save outlives close() but is cancelled if the view model is cleared before it
            // finishes.
            viewModelScope.launch { saveTrackDate(database, track, start, millis) }
        }

        fun interface Factory {
            /**
             * Takes the screen's three constructor values; the database is left to its default.
             */
            fun create(track: Manga_sync, serviceId: Long, start: Boolean): Model
        }
    }
}
