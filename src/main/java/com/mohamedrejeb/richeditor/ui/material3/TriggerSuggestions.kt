package com.mohamedrejeb.richeditor.ui.material3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.mohamedrejeb.richeditor.model.RichSpanStyle
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.platform.currentPlatform

/**
 * Material 3 completion popup for the trigger identified by [triggerId].
 *
 * It is shown only while the active trigger query of [state] belongs to [triggerId], its caret is
 * known and [suggestions] returns at least one item. While it is shown, a key handler is registered
 * on [state] that moves the highlight and commits the highlighted row. Selecting a row calls
 * [onSelect] and inserts the returned [RichSpanStyle.Token] via [RichTextState.insertToken]. The
 * returned token's `triggerId` must match [triggerId]; otherwise an [IllegalArgumentException] is
 * thrown.
 *
 * The panel is rendered as a [Popup] anchored at the caret of the trigger query. [item] renders
 * a single suggestion.
 */
@Composable
public fun <T> TriggerSuggestions(
    state: RichTextState,
    triggerId: String,
    suggestions: (query: String) -> List<T>,
    onSelect: (T) -> RichSpanStyle.Token,
    modifier: Modifier = Modifier,
    /** Extra gap between the caret's line and the list. */
    verticalOffset: Dp = 4.dp,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    highlightColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    shape: Shape = RoundedCornerShape(8.dp),
    /** Caps the visible height; the list scrolls when [suggestions] exceed it. */
    maxVisibleItems: Int = 5,
    item: @Composable (T) -> Unit,
) {
    val active = state.activeTriggerQuery ?: return
    if (active.triggerId != triggerId) return
    val caretRect = active.caretRect ?: return
    if (caretRect.bottom <= 0f) return

    val items = remember(active.query) { suggestions(active.query) }
    if (items.isEmpty()) return

    var highlighted by remember(active.query) { mutableStateOf(0) }
    val safeHighlighted = highlighted.coerceIn(0, items.lastIndex)

    val density = LocalDensity.current
    val verticalOffsetPx = remember(verticalOffset, density) { with(density) { verticalOffset.roundToPx() } }
    // Only on iOS is the IME bottom inset passed to the position provider; other platforms pass 0.
    val imeBottomPx = if (currentPlatform.isIOS()) WindowInsets.ime.getBottom(density) else 0
    // Anchor on the line top and baseline of the line holding the query end; fall back to the
    // caret rect when there is no layout or the line lookup fails.
    val layout = state.textLayoutResult
    val tokenRange = active.range
    val (lineY, baseY) = remember(tokenRange, caretRect, layout) {
        if (layout != null) {
            val len = layout.layoutInput.text.text.length
            val offset = tokenRange.end.coerceIn(0, len)
            runCatching {
                val line = layout.getLineForOffset(offset)
                layout.getLineTop(line) to layout.getLineBaseline(line)
            }.getOrDefault(caretRect.top to caretRect.bottom)
        } else {
            caretRect.top to caretRect.bottom
        }
    }
    val fieldWindow = state.textFieldWindowPosition
    val positionProvider = remember(caretRect, lineY, baseY, fieldWindow, imeBottomPx, verticalOffsetPx) {
        CaretWindowPositionProvider(
            fieldWindow.x.toInt(),
            fieldWindow.y.toInt(),
            caretRect.left.toInt(),
            lineY.toInt(),
            baseY.toInt(),
            verticalOffsetPx,
            imeBottomPx,
        )
    }

    val scrollState = rememberScrollState()
    // Row y-positions and heights (panel coordinates) tracked from onPlaced, so the highlight can be
    // kept inside the viewport. Pre-allocated to `items.size` so each row can write its own slot.
    val rowTopPx = remember(items) { mutableStateListOf<Int>().apply { repeat(items.size) { add(0) } } }
    val rowHeightPx = remember(items) { mutableStateListOf<Int>().apply { repeat(items.size) { add(0) } } }

    // Register this trigger's keyboard handler on the state while the query is active.
    DisposableEffect(state, triggerId, items, active.query) {
        state.triggerKeyHandler = { event ->
            if (event.type != KeyEventType.KeyDown) {
                false
            } else {
                val current = highlighted.coerceIn(0, items.lastIndex)
                when (event.key) {
                    Key.DirectionDown -> {
                        highlighted = (current + 1).coerceAtMost(items.lastIndex)
                        true
                    }
                    Key.DirectionUp -> {
                        highlighted = (current - 1).coerceAtLeast(0)
                        true
                    }
                    Key.Enter, Key.NumPadEnter, Key.Tab -> {
                        commitSelection(state, triggerId, items[current], onSelect)
                        true
                    }
                    Key.Escape -> {
                        state.cancelActiveTrigger()
                        true
                    }
                    else -> false
                }
            }
        }
        onDispose { state.triggerKeyHandler = null }
    }

    // Keep the highlighted row inside the viewport so ArrowUp/Down past a cap scrolls it into view.
    LaunchedEffect(safeHighlighted) {
        val top = rowTopPx.getOrNull(safeHighlighted) ?: return@LaunchedEffect
        val height = rowHeightPx.getOrNull(safeHighlighted) ?: return@LaunchedEffect
        val viewport = scrollState.viewportSize
        if (viewport <= 0) return@LaunchedEffect
        val scrollY = scrollState.value
        if (top < scrollY) scrollState.animateScrollTo(top)
        else if (top + height > scrollY + viewport) scrollState.animateScrollTo(top + height - viewport)
    }

    val popupProperties = PopupProperties(focusable = false)

    Popup(
        popupPositionProvider = positionProvider,
        onDismissRequest = { state.cancelActiveTrigger() },
        properties = popupProperties,
    ) {
        Surface(
            modifier = modifier
                .width(IntrinsicSize.Max)
                .heightIn(max = maxVisibleItems * 40.dp),
            shape = shape,
            color = containerColor,
            contentColor = contentColor,
            tonalElevation = 3.dp,
            shadowElevation = 6.dp,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .verticalScroll(scrollState),
            ) {
                items.forEachIndexed { index, suggestion ->
                    val isHighlighted = index == safeHighlighted
                    val interactionSource = remember(index) { MutableInteractionSource() }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            // Track this row's y and height in the panel (parent) coordinate space so the
                            // highlight can be scrolled into view while navigating the capped list.
                            .onPlaced {
                                if (index < rowTopPx.size) {
                                    rowTopPx[index] = it.positionInParent().y.toInt()
                                    rowHeightPx[index] = it.size.height
                                }
                            }
                            .background(if (isHighlighted) highlightColor else Color.Transparent)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = {
                                    commitSelection(state, triggerId, suggestion, onSelect)
                                },
                            )
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        item(suggestion)
                    }
                }
            }
        }
    }
}

private fun <T> commitSelection(
    state: RichTextState,
    triggerId: String,
    value: T,
    onSelect: (T) -> RichSpanStyle.Token,
) {
    val token = onSelect(value)
    require(token.triggerId == triggerId) {
        "onSelect returned Token(triggerId='${token.triggerId}'), expected '$triggerId'"
    }
    state.insertToken(token.triggerId, token.id, token.label)
}
