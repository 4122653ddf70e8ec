package eu.kanade.presentation.browse

import eu.kanade.tachiyomi.source.Source

/** A row of the source list: a language header or a source under it. */
sealed interface SourceUiModel {
    data class Header(val language: String) : SourceUiModel

    data class Item(val source: Source) : SourceUiModel
}
