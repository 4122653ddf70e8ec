/*
 * Shows a confirm dialog that clears the track's start date when start is true, or its finish date
 * otherwise. OK calls Model.removeDate and then closes the dialog; cancel or dismiss only closes
 * it. removeDate launches saveTrackDate with 0. saveTrackDate writes the date into one of the two
 * date columns and leaves the other null in the query.
 */
package eu.kanade.tachiyomi.ui.manga.track

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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

/** Asks whether to remove the start (or finish) date of a track. */
class TrackDateRemoverScreen(
    val track: Manga_sync,
    val serviceId: Long,
    val start: Boolean,
) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The model is built by TrackDateRemoverViewModelFactory, which receives the injected
        // MetroViewModelFactory and this screen.
        val model = viewModel<Model>(
            factory = TrackDateRemoverViewModelFactory(Injekt.get<MetroViewModelFactory>(), this),
        )
        // Remembered per navigator, so onDismissRequest and cancel share one callback instance.
        val close = remember(navigator) { TrackDateRemoverCloseCallback(navigator) }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = {
                TextButton(onClick = { model.removeDate(); close() }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(android.R.string.cancel)) } },
        )
    }

    class Model(
        private val track: Manga_sync,
        val serviceId: Long,
        private val start: Boolean,
        private val database: Database = Injekt.get(),
    ) : ViewModel() {

        /** Clears the track's start or finish date (0 is no date). */
        fun removeDate() {
            // The write is launched in viewModelScope; removeDate returns before it finishes.
            viewModelScope.launch { saveTrackDate(database, track, start, 0L) }
        }

        fun interface Factory {
            fun create(track: Manga_sync, serviceId: Long, start: Boolean): Model
        }
    }
}

/** Saves the start or the finish date of the track through the manga_sync queries. */
internal suspend fun saveTrackDate(database: Database, track: Manga_sync, start: Boolean, date: Long) {
    // Exactly one of startDate and finishDate gets the date. The other, like every unnamed
    // argument, is passed as null.
    database.manga_syncQueries.update(
        null, null, null, null, null, null, null, null, null, null,
        startDate = if (start) date else null,
        finishDate = if (start) null else date,
        private = null,
        id = track._id,
    )
}
