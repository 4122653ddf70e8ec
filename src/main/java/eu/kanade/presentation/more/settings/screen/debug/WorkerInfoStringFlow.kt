package eu.kanade.presentation.more.settings.screen.debug

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WorkerInfoStringFlow(
    private val flow: Flow<List<*>>,
    private val model: WorkerInfoScreen.WorkerInfoViewModel,
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(WorkerInfoStringCollector(collector, model))
    }
}
