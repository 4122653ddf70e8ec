/*
 * Formats each emitted list of work infos with the view model's constructString and emits the text
 * to the wrapped collector.
 */
package eu.kanade.presentation.more.settings.screen.debug

import kotlinx.coroutines.flow.FlowCollector

class EnqueuedWorkerInfoCollector(
    private val collector: FlowCollector<String>,
    private val model: WorkerInfoScreen.WorkerInfoViewModel,
) : FlowCollector<List<*>> {
    override suspend fun emit(value: List<*>) {
        collector.emit(model.constructString(value))
    }
}
