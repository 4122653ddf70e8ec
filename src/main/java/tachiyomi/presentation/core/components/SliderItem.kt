/*
 * Shows a label with its formatted value in a rounded pill, and under it a Material slider that
 * works on floats but reports only whole numbers back to the caller.
 */
package tachiyomi.presentation.core.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * A labelled slider over whole numbers; [valueString] is shown in a pill beside the label.
 */
@Composable
fun SliderItem(
    label: String,
    value: Int,
    valueRange: IntRange,
    steps: Int,
    valueString: String,
    onChange: (Int) -> Unit,
    pillColor: Color,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            // RoundedCornerShape(50) is a percentage, so the pill's ends stay fully round at any
            // text width.
            Text(
                text = valueString,
                modifier = Modifier
                    .background(pillColor, RoundedCornerShape(50))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The slider is controlled: it always shows value, so the caller must store what onChange
        // reports. Each drag position is rounded and sent only when it changes: from 12, a move to
        // 12.4 sends nothing and a move to 12.6 sends 13. A stop at every integer needs steps =
        // last - first - 1, for example 19 for 10..30.
        Slider(
            value = value.toFloat(),
            onValueChange = {
                val newValue = it.roundToInt()
                if (newValue != value) onChange(newValue)
            },
            valueRange = valueRange.first.toFloat()..valueRange.last.toFloat(),
            steps = steps,
        )
    }
}
