/*
 * Holds the state of the source list screen. A flow built from the sources is combined with the
 * open dialog into State, and that State is shared eagerly from the view model scope.
 * showSourceDialog and closeDialog only set the dialog flow, so every dialog change reaches state
 * through the combine.
 */
package eu.kanade.tachiyomi.ui.browse.source

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import eu.kanade.presentation.browse.SourceUiModel
import eu.kanade.tachiyomi.source.Source
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/** The source list: the installed sources grouped by language, and the dialog shown over them. */
class SourcesViewModel(
    sources: Flow<List<Source>>,
) : ViewModel() {

    private val dialog = MutableStateFlow<Dialog?>(null)

    /**
     * Until the first combined value arrives, state is State(), which has isLoading true and no
     * items. Eagerly starts collecting when the view model is built, not when the first subscriber
     * arrives.
     */
    val state: StateFlow<State> = combine(
        SourceUiModelsFlow(sources, this),
        dialog,
        SourcesStateTransform(),
    ).stateIn(viewModelScope, SharingStarted.Eagerly, State())

    /**
     * Sorting by language first keeps the groupBy groups in language order, and lowercasing the
     * names makes case not count. For example, en "b", ja "a" and en "A" become Header(en), A, b,
     * Header(ja), a.
     */
    fun List<Source>.toSourceUiModels(): List<SourceUiModel> =
        sortedWith(compareBy<Source>({ it.lang }, { it.name.lowercase() }))
            .groupBy { it.lang }
            .flatMap { (language, sources) ->
                listOf(SourceUiModel.Header(language)) + sources.map { SourceUiModel.Item(it) }
            }

    fun showSourceDialog(source: Source) {
        dialog.value = Dialog(source)
    }

    fun closeDialog() {
        dialog.value = null
    }

    data class Dialog(val source: Source)

    data class State(
        val dialog: Dialog? = null,
        val isLoading: Boolean = true,
        val items: List<SourceUiModel> = emptyList(),
    )
}
