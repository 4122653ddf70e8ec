// Stand-in for com.mohamedrejeb.richeditor:richeditor-compose (RichTextState): the served artifact lacks the
// trigger members that TriggerSuggestions calls, so those members are written here, working on the text.
package com.mohamedrejeb.richeditor.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The text of an editor with its tokens. [triggers] maps each trigger id to the character that
 * starts its query (for example "mention" to '@'). A token is kept as a string annotation whose tag
 * is its trigger id and whose item is its entity id.
 */
public class RichTextState(private val triggers: Map<String, Char> = emptyMap()) {
    private var dismissedTriggerStart by mutableStateOf(-1)

    /** The editor's text and selection; the editor sets it on every edit. */
    public var textFieldValue: TextFieldValue by mutableStateOf(TextFieldValue())

    /** The layout of the text, set by the editor after each layout. */
    public var textLayoutResult: TextLayoutResult? by mutableStateOf(null)

    /** The text field's top-left corner in the window, set by the editor when it is placed. */
    public var textFieldWindowPosition: Offset by mutableStateOf(Offset.Zero)

    /** Called by the editor with each key event first; returns true when it consumed the event. */
    public var triggerKeyHandler: ((KeyEvent) -> Boolean)? = null

    /**
     * The trigger query that the caret is in: a trigger character at the start of the text or after
     * a space, outside any token, followed up to the caret by no space. Null once cancelled.
     */
    public val activeTriggerQuery: TriggerQuery?
        get() {
            val value = textFieldValue
            if (!value.selection.collapsed) return null
            val text = value.text
            val caret = value.selection.end
            var index = caret - 1
            while (index >= 0 && !text[index].isWhitespace()) {
                val triggerId = triggers.entries.firstOrNull { it.value == text[index] }?.key
                if (triggerId != null && (index == 0 || text[index - 1].isWhitespace())) {
                    if (index == dismissedTriggerStart || tokenAt(value.annotatedString, index)) return null
                    val range = TextRange(index, caret)
                    return TriggerQuery(triggerId, text.substring(index + 1, caret), range, caretRect(range))
                }
                index--
            }
            return null
        }

    /** Hides the active query's suggestions until the caret enters another trigger query. */
    public fun cancelActiveTrigger() {
        dismissedTriggerStart = activeTriggerQuery?.range?.start ?: return
    }

    /**
     * Replaces the active query of [triggerId] (or else the selection) with [label] and a space, and
     * marks [label] as the token [id] of [triggerId]. The caret goes after the space.
     */
    public fun insertToken(triggerId: String, id: String, label: String) {
        val value = textFieldValue
        val range = activeTriggerQuery?.takeIf { it.triggerId == triggerId }?.range ?: value.selection
        val start = minOf(range.start, range.end)
        val end = maxOf(range.start, range.end)
        val old = value.annotatedString
        val text =
            AnnotatedString.Builder().run {
                append(old.subSequence(0, start))
                pushStringAnnotation(triggerId, id)
                append(label)
                pop()
                append(" ")
                append(old.subSequence(end, old.length))
                toAnnotatedString()
            }
        dismissedTriggerStart = -1
        textFieldValue = TextFieldValue(text, TextRange(start + label.length + 1))
    }

    private fun tokenAt(text: AnnotatedString, index: Int): Boolean =
        triggers.keys.any { text.getStringAnnotations(it, index, index + 1).isNotEmpty() }

    private fun caretRect(range: TextRange): Rect? {
        val layout = textLayoutResult ?: return null
        if (range.start > layout.layoutInput.text.length) return null
        return layout.getCursorRect(range.start)
    }
}

/** The query typed after the trigger character of [triggerId], over [range] (trigger included). */
public data class TriggerQuery(
    val triggerId: String,
    val query: String,
    val range: TextRange,
    /** The caret rect at the trigger character, in the text field; null before the first layout. */
    val caretRect: Rect?,
)
