package eu.kanade.tachiyomi.ui.reader.setting

import android.content.pm.ActivityInfo

enum class ReaderOrientation(val flag: Int) {
    DEFAULT(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
}
