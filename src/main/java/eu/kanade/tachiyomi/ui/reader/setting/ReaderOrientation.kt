package eu.kanade.tachiyomi.ui.reader.setting

import android.content.pm.ActivityInfo

enum class ReaderOrientation(val flag: Int) {
    DEFAULT(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
    FREE(ActivityInfo.SCREEN_ORIENTATION_FULL_USER),
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
}
