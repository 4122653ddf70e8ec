/*
 * Tests, under Robolectric, a suggestion popup for a '@' trigger in a RichTextState: which names
 * it lists, how the arrow, Enter and Escape keys and clicks commit or cancel, and where its
 * position provider places it. show composes the popup under a BasicText of the state's text with
 * the caret at the end, then waits for idle. press sends key-down events through the state's
 * triggerKeyHandler on the idle thread. A commit replaces the typed query with the token's text
 * plus a space and annotates it under the trigger id. After a commit or cancel the handler and the
 * popup are gone.
 */
package com.mohamedrejeb.richeditor.ui.material3

import android.app.Application
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_ESCAPE
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import com.mohamedrejeb.richeditor.model.RichSpanStyle
import com.mohamedrejeb.richeditor.model.RichTextState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.view.KeyEvent as NativeKeyEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TriggerSuggestionsTest {
    @get:Rule
    val compose = createComposeRule()

    private val names = listOf("Alice", "Alan", "Bob")

    /**
     * tokenTrigger is the trigger id that onSelect puts in its tokens, so a test can make it
     * differ from the popup's "mention" id.
     */
    private fun show(text: String, tokenTrigger: String = "mention"): RichTextState {
        // README example
        val state = RichTextState(triggers = mapOf("mention" to '@'))
        state.textFieldValue = TextFieldValue(text, TextRange(text.length))
        compose.setContent {
            MaterialTheme {
                Column {
                    // Gives the state the layout of the shown text as soon as it is measured.
                    BasicText(state.textFieldValue.annotatedString, onTextLayout = { state.textLayoutResult = it })
                    TriggerSuggestions(
                        state = state,
                        triggerId = "mention",
                        suggestions = { query -> names.filter { it.startsWith(query, ignoreCase = true) } },
                        onSelect = { name -> RichSpanStyle.Token(tokenTrigger, name.lowercase(), "@$name") },
                    ) { name -> Text(name) }
                }
            }
        }
        compose.waitForIdle()
        return state
    }

    /**
     * The !! fails the test when no popup has installed a handler; the Boolean is whatever the
     * handler returns for the event.
     */
    private fun RichTextState.press(keyCode: Int): Boolean =
        compose.runOnIdle { triggerKeyHandler!!(KeyEvent(NativeKeyEvent(ACTION_DOWN, keyCode))) }

    @Test
    fun arrowDownThenEnterInsertsTheSecondMatch() {
        val state = show("Hi @al")
        compose.onNodeWithText("Alice").assertExists()
        compose.onNodeWithText("Alan").assertExists()
        compose.onNodeWithText("Bob").assertDoesNotExist()

        state.press(KEYCODE_DPAD_DOWN)
        state.press(KEYCODE_ENTER)
        compose.waitForIdle()
        val value = state.textFieldValue
        // "Hi @al" matches Alice and Alan, and the down arrow moves to Alan; Enter replaces "@al"
        // at 3..6 with "@Alan ", so the text is 9 long with the caret at 9.
        assertEquals("Hi @Alan ", value.text)
        assertEquals(TextRange(9), value.selection)
        val token = value.annotatedString.getStringAnnotations("mention", 0, value.text.length).single()
        // The annotation covers "@Alan" (3..8) but not the trailing space, and its item is the
        // lower-case id from onSelect.
        assertEquals(listOf("alan", 3, 8), listOf(token.item, token.start, token.end))
        compose.onNodeWithText("Alice").assertDoesNotExist()
        assertNull(state.triggerKeyHandler)
    }

    @Test
    fun clickCommitsAndEscapeCancels() {
        val state = show("@")
        compose.onNodeWithText("Bob").performClick()
        compose.waitForIdle()
        assertEquals("@Bob ", state.textFieldValue.text)
        compose.onNodeWithText("Alice").assertDoesNotExist()

        // A new query after a commit opens the popup again.
        compose.runOnIdle { state.textFieldValue = TextFieldValue("@Bob @a", TextRange(7)) }
        compose.onNodeWithText("Alan").assertExists()
        state.press(KEYCODE_ESCAPE)
        compose.waitForIdle()
        compose.onNodeWithText("Alan").assertDoesNotExist()
        assertNull(state.activeTriggerQuery)
        // Escape closes the popup and leaves the typed query in the text.
        assertEquals("@Bob @a", state.textFieldValue.text)
    }

    @Test
    fun enterCommitsTheRowHighlightedForTheCurrentQuery() {
        val state = show("@a")
        state.press(KEYCODE_DPAD_DOWN)
        // A new query with the same matches starts again at the first row.
        compose.runOnIdle { state.textFieldValue = TextFieldValue("@al", TextRange(3)) }
        state.press(KEYCODE_ENTER)
        compose.waitForIdle()
        assertEquals("@Alice ", state.textFieldValue.text)
    }

    @Test
    fun aTokenOfAnotherTriggerIsRejected() {
        val state = show("@b", tokenTrigger = "tag")
        // The mismatch throws out of the key handler before any edit, so the text keeps "@b".
        val error = assertThrows(IllegalArgumentException::class.java) { state.press(KEYCODE_ENTER) }
        assertEquals("onSelect returned Token(triggerId='tag'), expected 'mention'", error.message)
        assertEquals("@b", state.textFieldValue.text)
    }

    @Test
    fun popupGoesUnderTheCaretLineOrAboveItWhenThereIsNoRoom() {
        // Placement for an 80x60 popup, read from the asserts: below the caret line the top is
        // 140, so its bottom at 200 fits a 400-high window but not a 190-high one, and it moves
        // above to 56. At x=40 its right edge at 120 passes a 100-wide window, so x shifts to
        // 100-80=20.
        val provider = CaretWindowPositionProvider(10, 100, 30, 20, 36, 4, 0)
        val popup = IntSize(80, 60)
        fun place(window: IntSize, at: CaretWindowPositionProvider = provider) =
            at.calculatePosition(IntRect.Zero, window, LayoutDirection.Ltr, popup)
        assertEquals(IntOffset(40, 140), place(IntSize(400, 400)))
        assertEquals(IntOffset(40, 56), place(IntSize(400, 190)))
        assertEquals(IntOffset(20, 140), place(IntSize(100, 400)))
        // The IME inset takes the room below.
        assertEquals(IntOffset(40, 56), place(IntSize(400, 400), CaretWindowPositionProvider(10, 100, 30, 20, 36, 4, 250)))
    }
}
