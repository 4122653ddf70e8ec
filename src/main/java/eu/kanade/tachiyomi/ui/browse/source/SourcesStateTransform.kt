/*
 * Combines the current UI models and the open dialog, if any, into a sources screen state; the
 * second constructor argument is always false.
 */
package eu.kanade.tachiyomi.ui.browse.source

import eu.kanade.presentation.browse.SourceUiModel

internal class SourcesStateTransform :
    suspend (List<SourceUiModel>, SourcesViewModel.Dialog?) -> SourcesViewModel.State {
    override suspend fun invoke(
        items: List<SourceUiModel>,
        dialog: SourcesViewModel.Dialog?,
    ): SourcesViewModel.State {
        return SourcesViewModel.State(
            dialog,
            false,
            items,
        )
    }
}
