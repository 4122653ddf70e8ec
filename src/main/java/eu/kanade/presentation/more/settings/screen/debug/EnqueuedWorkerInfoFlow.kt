/*
 * Wraps a flow of work info lists as a flow of text: collecting it collects the upstream flow
 * through an EnqueuedWorkerInfoCollector.
 */
package eu.kanade.presentation.more.settings.screen.debug

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EnqueuedWorkerInfoFlow(
    private val flow: Flow<List<*>>,
    private val model: WorkerInfoScreen.WorkerInfoViewModel,
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(EnqueuedWorkerInfoCollector(collector, model))
    }
}
