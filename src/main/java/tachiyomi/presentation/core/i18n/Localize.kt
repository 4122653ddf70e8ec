/*
 * Resolves a moko StringResource in Compose by looking up its Android resource id.
 */
package tachiyomi.presentation.core.i18n

import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.StringResource

@Composable
fun stringResource(resource: StringResource): String =
    androidx.compose.ui.res.stringResource(resource.resourceId)
