/*
 * Wraps a flow of work info lists as a flow of text: collecting it collects the upstream flow
 * through a FinishedWorkerInfoCollector.
 */
package eu.kanade.presentation.more.settings.screen.debug

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FinishedWorkerInfoFlow(
    private val flow: Flow<List<*>>,
    private val model: WorkerInfoScreen.WorkerInfoViewModel,
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(FinishedWorkerInfoCollector(collector, model))
    }
}
