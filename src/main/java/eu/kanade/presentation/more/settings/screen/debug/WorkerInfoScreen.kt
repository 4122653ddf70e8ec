/*
 * Shows the app's WorkManager jobs in three text sections. The view model turns WorkManager's live
 * lists for the enqueued, finished (succeeded, failed or cancelled) and running states into
 * strings held as StateFlows. The composable collects those with the lifecycle and shows each
 * under its title. All three sections are formatted by constructString.
 */
package eu.kanade.presentation.more.settings.screen.debug

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import java.text.DateFormat
import java.util.Date

/** Debug screen listing the app's background work: enqueued, finished and running. */
object WorkerInfoScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val context = LocalContext.current
        // Created once per view model store and reused across recompositions; WorkManager is
        // obtained from the application context.
        val model = viewModel { WorkerInfoViewModel(WorkManager.getInstance(context.applicationContext)) }
        // Each section reads as an empty string until its flow first emits, and collection pauses
        // while the lifecycle is below started.
        val enqueued by model.enqueued.collectAsStateWithLifecycle()
        val finished by model.finished.collectAsStateWithLifecycle()
        val running by model.running.collectAsStateWithLifecycle()
        // Remembered per navigator, so the button keeps the same callback object across
        // recompositions.
        val back = remember(navigator) { WorkerInfoBackCallback(navigator) }
        Column {
            TextButton(onClick = back) { Text(stringResource(androidx.appcompat.R.string.abc_action_bar_up_description)) }
            LazyColumn(modifier = Modifier.padding(horizontal = 16.dp)) {
                // Sections appear in this fixed order, each as a title item followed by one text
                // item that holds every matching job.
                listOf("Enqueued" to enqueued, "Finished" to finished, "Running" to running).forEach { (title, text) ->
                    item { Text(title, style = MaterialTheme.typography.titleMedium) }
                    item { Text(text, style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
    }

    class WorkerInfoViewModel(workManager: WorkManager) : ViewModel() {

        /**
         * WhileSubscribed stops the WorkManager query when nothing collects and restarts it for
         * the next subscriber; the initial value is empty.
         */
        val enqueued: StateFlow<String> = EnqueuedWorkerInfoFlow(
            workManager.getWorkInfosFlow(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)),
            this,
        ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), "")

        val finished: StateFlow<String> = FinishedWorkerInfoFlow(
            workManager.getWorkInfosFlow(
                WorkQuery.fromStates(WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED, WorkInfo.State.CANCELLED),
            ),
            this,
        ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), "")

        /**
         * Does what the two wrapper flows do, but inline: the flow builder's collector receives
         * each formatted string.
         */
        val running: StateFlow<String> = flow {
            workManager.getWorkInfosFlow(WorkQuery.fromStates(WorkInfo.State.RUNNING))
                .collect(RunningWorkerInfoCollector(this, this@WorkerInfoViewModel))
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), "")

        /** One block of text per work info: its tags, state and, while enqueued, its next run. */
        fun constructString(list: List<*>): String = buildString {
            // Elements that are not WorkInfo are skipped, so an empty list, or one without
            // WorkInfo, yields an empty string.
            list.filterIsInstance<WorkInfo>().forEach { workInfo ->
                appendLine("Id: ${workInfo.id}")
                // Sorted so the tag order in the text does not depend on the set's iteration
                // order.
                appendLine("Tags: ${workInfo.tags.sorted().joinToString()}")
                appendLine("State: ${workInfo.state}")
                if (workInfo.state == WorkInfo.State.ENQUEUED) {
                    // Formatted with the device's default locale and time zone.
                    val next = DateFormat.getDateTimeInstance().format(Date(workInfo.nextScheduleTimeMillis))
                    appendLine("Next scheduled run: $next")
                }
                // Blank line separating one job's block from the next.
                appendLine()
            }
        }
    }
}
