package eu.kanade.tachiyomi.ui.manga

import tachiyomi.core.common.preference.TriState

internal class MangaScreenContentClosure46x1 internal constructor(private val receiver: MangaViewModel) :
    (@ParameterName(name = "state") TriState) -> Unit {
    override fun invoke(p1: TriState) {
        receiver.setUnreadFilter(p1)
    }
}
