/*
 * Builds the text reader's settings panel from three sliders, a row of font-family chips and a
 * closing note. Each control reads one preference from the view model's preferences and collects
 * it as Compose state, so the control redraws whenever the stored value changes. Every change
 * writes the preference first and only then calls requestTextSettingsReload, so the new value is
 * already stored when the reload is requested.
 */
package eu.kanade.presentation.reader.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.StringResource
import eu.kanade.tachiyomi.ui.reader.setting.ReaderPreferences
import eu.kanade.tachiyomi.ui.reader.setting.ReaderSettingsViewModel
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.components.SettingsChipRow
import tachiyomi.presentation.core.components.SliderItem
import tachiyomi.presentation.core.i18n.stringResource
import tachiyomi.presentation.core.util.collectAsState

/**
 * Pairs each chip's label resource with the font-family value it stores; list order is the order
 * the chips are shown.
 */
private val fontFamilies: List<Pair<StringResource, ReaderPreferences.TextFontFamily>> = listOf(
    MR.strings.pref_text_reader_font_system to ReaderPreferences.TextFontFamily.SYSTEM,
    MR.strings.pref_text_reader_font_sans to ReaderPreferences.TextFontFamily.SANS_SERIF,
    MR.strings.pref_text_reader_font_serif to ReaderPreferences.TextFontFamily.SERIF,
    MR.strings.pref_text_reader_font_mono to ReaderPreferences.TextFontFamily.MONOSPACE,
)

@Composable
internal fun ColumnScope.TextSettingsPage(viewModel: ReaderSettingsViewModel) {
    val fontSizePref = viewModel.preferences.getTextFontSize()
    val fontSize by fontSizePref.collectAsState()
    // With 19 steps between the ends of 10..30 the slider has 21 stops, one per whole sp value.
    SliderItem(
        label = stringResource(MR.strings.pref_text_reader_font_size),
        value = fontSize,
        valueRange = 10..30,
        steps = 19,
        valueString = "$fontSize sp",
        onChange = {
            fontSizePref.set(it)
            viewModel.requestTextSettingsReload()
        },
        pillColor = MaterialTheme.colorScheme.surfaceContainerHighest,
    )

    val lineSpacingPref = viewModel.preferences.getTextLineSpacing()
    val lineSpacing by lineSpacingPref.collectAsState()
    // Values are stored as hundredths: 90..180 with 17 steps gives 19 stops spaced 5 apart, and a
    // stored 135 is shown as "1.35x".
    SliderItem(
        label = stringResource(MR.strings.pref_text_reader_line_spacing),
        value = lineSpacing,
        valueRange = 90..180,
        steps = 17,
        valueString = "%.2fx".format(lineSpacing / 100f),
        onChange = {
            lineSpacingPref.set(it)
            viewModel.requestTextSettingsReload()
        },
        pillColor = MaterialTheme.colorScheme.surfaceContainerHighest,
    )

    val paragraphSpacingPref = viewModel.preferences.getTextParagraphSpacing()
    val paragraphSpacing by paragraphSpacingPref.collectAsState()
    // 0..16 with 15 steps gives 17 stops, one per whole dp, and zero means no extra space between
    // paragraphs.
    SliderItem(
        label = stringResource(MR.strings.pref_text_reader_paragraph_spacing),
        value = paragraphSpacing,
        valueRange = 0..16,
        steps = 15,
        valueString = "$paragraphSpacing dp",
        onChange = {
            paragraphSpacingPref.set(it)
            viewModel.requestTextSettingsReload()
        },
        pillColor = MaterialTheme.colorScheme.surfaceContainerHighest,
    )

    val fontFamilyPref = viewModel.preferences.getTextFontFamily()
    val fontFamily by fontFamilyPref.collectAsState()
    SettingsChipRow(MR.strings.pref_text_reader_font_family) {
        // Each pair is destructured into label and value; a chip shows as selected when its value
        // equals the collected preference, and clicking it stores that value.
        fontFamilies.forEach { (label, value) ->
            FilterChip(
                selected = fontFamily == value,
                onClick = {
                    fontFamilyPref.set(value)
                    viewModel.requestTextSettingsReload()
                },
                label = { Text(stringResource(label)) },
            )
        }
    }

    // Static note shown under the controls in a small, muted style.
    Text(
        text = stringResource(MR.strings.pref_text_reader_pdf_note),
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
