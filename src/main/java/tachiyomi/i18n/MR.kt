/*
 * Wraps the app's Android string ids from R.string in moko StringResource values, so code can hold
 * a string reference without a Context and resolve it later through the Compose stringResource
 * helper, which reads back resourceId.
 */
package tachiyomi.i18n

import dev.icerock.moko.resources.StringResource

/** The app's string resources as moko [StringResource]s, over the ids of [R]. */
object MR {
    /**
     * Each property is built on the first access to this object and keeps the same StringResource
     * for the life of the process; a new entry needs its id in R.string first, or this object will
     * not compile.
     */
    object strings {
        val action_open_in_web_view = StringResource(R.string.action_open_in_web_view)
        val action_retry = StringResource(R.string.action_retry)
        val action_settings = StringResource(R.string.action_settings)
        val label_default = StringResource(R.string.label_default)
        val left_to_right_viewer = StringResource(R.string.left_to_right_viewer)
        val page_list_empty_error = StringResource(R.string.page_list_empty_error)
        val pref_category_reading_mode = StringResource(R.string.pref_category_reading_mode)
        val pref_text_reader_font_family = StringResource(R.string.pref_text_reader_font_family)
        val pref_text_reader_font_mono = StringResource(R.string.pref_text_reader_font_mono)
        val pref_text_reader_font_sans = StringResource(R.string.pref_text_reader_font_sans)
        val pref_text_reader_font_serif = StringResource(R.string.pref_text_reader_font_serif)
        val pref_text_reader_font_size = StringResource(R.string.pref_text_reader_font_size)
        val pref_text_reader_font_system = StringResource(R.string.pref_text_reader_font_system)
        val pref_text_reader_line_spacing = StringResource(R.string.pref_text_reader_line_spacing)
        val pref_text_reader_paragraph_spacing = StringResource(R.string.pref_text_reader_paragraph_spacing)
        val pref_text_reader_pdf_note = StringResource(R.string.pref_text_reader_pdf_note)
    }
}
