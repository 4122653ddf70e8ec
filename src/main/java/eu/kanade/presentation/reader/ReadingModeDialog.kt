/*
 * Shows a dialog that lists every reading mode under a title. Picking a mode reports it through
 * onChange, and dismissal goes through onDismissRequest.
 */
package eu.kanade.presentation.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import eu.kanade.tachiyomi.ui.reader.setting.ReadingMode
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** Lets the reader pick one of the reading modes. */
@Composable
fun ReadingModeSelectDialog(onDismissRequest: () -> Unit, onChange: (ReadingMode) -> Unit) {
    // Clicking a mode does not call onDismissRequest; closing the dialog after a choice is left to
    // the caller.
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(shape = MaterialTheme.shapes.extraLarge) {
            Column(modifier = Modifier.padding(vertical = 16.dp)) {
                // The title uses the reading mode category string, with the same horizontal inset
                // as the mode rows.
                Text(
                    text = stringResource(MR.strings.pref_category_reading_mode),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.titleLarge,
                )
                // Rows follow the enum's declaration order, one row per entry.
                ReadingMode.entries.forEach { mode ->
                    DialogContent(mode = mode, onClick = { onChange(mode) })
                }
            }
        }
    }
}

/** One reading mode of the dialog: its name, which picks it when clicked. */
@Composable
internal fun DialogContent(mode: ReadingMode, onClick: () -> Unit) {
    // clickable comes before padding, so the click target spans the full width, padding included.
    Text(
        text = stringResource(mode.stringRes),
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        style = MaterialTheme.typography.bodyLarge,
    )
}
