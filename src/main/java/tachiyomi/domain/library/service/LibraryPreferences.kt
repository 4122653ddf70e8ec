package tachiyomi.domain.library.service

import tachiyomi.core.common.preference.Preference
import tachiyomi.core.common.preference.PreferenceStore

class LibraryPreferences(private val preferenceStore: PreferenceStore) {

    /** The chapter flags (filters, sorting, display mode) that manga get by default. */
    fun defaultChapterFlags(): Preference<Long> = preferenceStore.getLong("default_chapter_flags", 0L)

    enum class ChapterSwipeAction {
        ToggleRead,
        ToggleBookmark,
        Download,
        Disabled,
    }
}
