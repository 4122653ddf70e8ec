/*
 * A cold flow: each collection re-collects the source list flow and emits the converted list for
 * every upstream value.
 */
package eu.kanade.tachiyomi.ui.browse.source

import eu.kanade.presentation.browse.SourceUiModel
import eu.kanade.tachiyomi.source.Source
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every emitted source list to its UI models.
class SourceUiModelsFlow(
    private val flow: Flow<List<Source>>,
    private val model: SourcesViewModel,
) : Flow<List<SourceUiModel>> {
    override suspend fun collect(collector: FlowCollector<List<SourceUiModel>>) {
        flow.collect { value ->
            with(model) {
                // The conversion runs with the view model in scope as a receiver.
                collector.emit(value.toSourceUiModels())
            }
        }
    }
}
