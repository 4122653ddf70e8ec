package eu.kanade.tachiyomi.ui.reader.setting

import dev.icerock.moko.resources.StringResource
import tachiyomi.i18n.MR

enum class ReadingMode(val stringRes: StringResource) {
    DEFAULT(MR.strings.label_default),
    LEFT_TO_RIGHT(MR.strings.left_to_right_viewer),
}
