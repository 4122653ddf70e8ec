package eu.kanade.presentation.reader

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import eu.kanade.tachiyomi.ui.reader.setting.ReadingMode

/**
 * Holds the composable lambdas that show the reading mode dialog content inside a surface.
 */
object ReadingModeSelectDialogSingletons {

    internal val modeList: @Composable () -> Unit = {
        Column {
            DialogContent(mode = ReadingMode.DEFAULT, onClick = {})
            DialogContent(mode = ReadingMode.LEFT_TO_RIGHT, onClick = {})
        }
    }

    internal val surfacedModeList: @Composable () -> Unit = {
        Surface(
            content = modeList,
        )
    }
}
