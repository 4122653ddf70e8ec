package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tachiyomi.domain.manga.model.Manga

/**
 * Maps each emitted page of the source pager to manga state flows, drops the
 * filtered-out entries and passes the result downstream.
 */
class MangaPagerMapCollector<T>(
    private val collector: FlowCollector<PagingData<StateFlow<Manga>>>,
    private val model: BrowseSourceViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(
            (value as PagingData<Manga>)
                .map { mangaPagerMap(model, it) }
                .filter { mangaPagerFilter(model, it) },
        )
    }
}
