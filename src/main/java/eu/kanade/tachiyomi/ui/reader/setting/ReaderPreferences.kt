package eu.kanade.tachiyomi.ui.reader.setting

import tachiyomi.core.common.preference.Preference
import tachiyomi.core.common.preference.PreferenceStore
import tachiyomi.core.common.preference.getEnum

class ReaderPreferences(
    private val preferenceStore: PreferenceStore,
) {

    fun getTextFontSize(): Preference<Int> = preferenceStore.getInt("pref_text_reader_font_size", 16)

    fun getTextLineSpacing(): Preference<Int> = preferenceStore.getInt("pref_text_reader_line_spacing", 130)

    fun getTextParagraphSpacing(): Preference<Int> =
        preferenceStore.getInt("pref_text_reader_paragraph_spacing", 8)

    fun getTextFontFamily(): Preference<TextFontFamily> =
        preferenceStore.getEnum("pref_text_reader_font_family", TextFontFamily.SYSTEM)

    enum class TextFontFamily(val androidFamilyName: String?) {
        SYSTEM(null),
        SANS_SERIF("sans-serif"),
        SERIF("serif"),
        MONOSPACE("monospace"),
    }
}
