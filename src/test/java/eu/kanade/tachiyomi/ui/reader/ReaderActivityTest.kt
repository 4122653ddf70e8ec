/*
 * Opens ReaderActivity on real files through a view intent under Robolectric with native graphics,
 * and checks what the reader shows. It covers pages of text and EPUB documents, the error view and
 * its retry, text settings that restyle and re-paginate after a debounce or a flush, and the
 * reading mode dialog. Files go into a temporary folder for each test. Each test starts the
 * activity, then waits on the view model's state with await, which idles the main looper while
 * loading runs in the background.
 */
package eu.kanade.tachiyomi.ui.reader

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.view.isVisible
import eu.kanade.presentation.reader.ReadingModeSelectDialogSingletons
import eu.kanade.tachiyomi.R
import eu.kanade.tachiyomi.ui.reader.loader.TestDocuments
import eu.kanade.tachiyomi.ui.reader.setting.ReaderPreferences.TextFontFamily
import eu.kanade.tachiyomi.ui.reader.setting.ReadingMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A getter, so each use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    // Robolectric's native graphics looks up its NIO classes on first use: do that here, on the test
    // thread, before the viewer's background threads copy pixels (seen aborting the JVM there).
    @Before
    fun initNativeGraphics() = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))

    /**
     * setup() takes the activity through create, start and resume, so loading has begun when this
     * returns.
     */
    private fun start(file: File): ReaderActivity = Robolectric
        .buildActivity(ReaderActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        .setup()
        .get()

    /**
     * Polls for up to 30 seconds of real time, idling the main looper between 10 ms sleeps; on
     * timeout check throws with the last state. A final idle lets views catch up with the state
     * that is returned.
     */
    private fun ReaderActivity.await(done: (ReaderViewModel.State) -> Boolean): ReaderViewModel.State {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done(viewModel.state.value)) {
            check(System.currentTimeMillis() < deadline) { "Timed out in ${viewModel.state.value}" }
            looper.idle()
            Thread.sleep(10)
        }
        looper.idle()
        return viewModel.state.value
    }

    /**
     * Loading is over either way: with pages or with an init error.
     */
    private fun ReaderActivity.loaded() = await { it.pages != null || it.initError != null }

    /**
     * Twenty paragraphs of about 650 characters each, long enough to span several pages at the
     * default text settings.
     */
    private fun book(name: String = "book.txt") = folder.newFile(name).apply {
        writeText(List(20) { "Paragraph $it " + "with some words ".repeat(40) }.joinToString("\n"))
    }

    /**
     * Null when the error view is absent or has no text; the retry test relies on that after a
     * successful load.
     */
    private fun ReaderActivity.errorMessage() = findViewById<TextView>(R.id.error_message)?.text?.toString()

    /**
     * Opens the settings and sets the first node that accepts SetProgress, which these tests take
     * to be the font size slider.
     */
    private fun setFontSize(size: Float) {
        compose.onNodeWithText("Settings").performClick()
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(size) }
    }

    /**
     * Depth-first search of the view tree for the first SurfaceView.
     */
    private fun findSurface(view: View): SurfaceView? = view as? SurfaceView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findSurface(group.getChildAt(it)) } }

    @Test
    fun textDocumentShowsItsPagesInTheViewer() {
        val activity = start(book())
        val state = activity.loaded()
        assertNull(state.initError)
        val pageCount = state.pages!!.size
        assertTrue(pageCount > 1)
        // The title is the file name without its extension.
        assertEquals("book", activity.title)
        assertTrue(activity.binding.viewerContainer.isVisible)
        // The page indicator reads "current / total", counting from 1.
        compose.onNodeWithText("1 / $pageCount").assertExists()

        // The viewer decodes the first page's image once its surface has a size.
        val viewer = activity.imageView
        // Sends the surface size change a real window would, using the viewer's laid-out size.
        shadowOf(findSurface(viewer)!!).fakeSurfaceHolder.emitSurfaceChanged(0, viewer.width, viewer.height)
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 seconds for page 0 to decode; the loop gives up quietly and the assertion
        // below reports it.
        while (viewer.state.getPage(0) == null && System.currentTimeMillis() < deadline) {
            looper.idle()
            Thread.sleep(10)
        }
        assertTrue(viewer.state.getPage(0) != null && viewer.state.haveNext)
        // Turning the viewer's page moves the reader's current page.
        viewer.state.pageOffset = 1f
        compose.onNodeWithText("2 / $pageCount").assertExists()
    }

    @Test
    fun epubDocumentShowsItsPages() {
        val file = folder.newFile("book.epub").apply { writeBytes(TestDocuments.epub()) }
        val state = start(file).loaded()
        assertNull(state.initError)
        // TestDocuments.epub yields a two-page book.
        assertEquals(2, state.pages!!.size)
    }

    @Test
    fun missingFileShowsTheErrorViewAndRetryOpensItOnceItIsThere() {
        // Not created yet, so the first load fails.
        val file = File(folder.root, "late.txt")
        val activity = start(file)
        assertTrue(activity.loaded().initError != null)
        // The message names the missing file.
        assertTrue(activity.errorMessage()!!.contains("late.txt"))
        assertFalse(activity.binding.viewerContainer.isVisible)

        file.writeText("Here now.")
        // Retry loads the same path again, which now holds one short line, so one page.
        activity.findViewById<View>(R.id.action_retry)!!.performClick()
        assertEquals(1, activity.await { it.pages != null }.pages!!.size)
        assertNull(activity.errorMessage())
        assertTrue(activity.binding.viewerContainer.isVisible)
    }

    @Test
    fun documentsWithoutPagesShowWhy() {
        // A zero-byte text file has no pages.
        val empty = start(folder.newFile("empty.txt"))
        empty.loaded()
        assertEquals("No pages found", empty.errorMessage())

        // No loader handles the .doc extension.
        val unknown = start(folder.newFile("notes.doc"))
        unknown.loaded()
        assertEquals("Unsupported document type: notes.doc", unknown.errorMessage())
    }

    @Test
    fun textSettingsWriteTheirPreferencesAndPaginateAgainAfterTheDebounce() {
        val activity = start(book())
        val before = activity.loaded()
        val preferences = activity.viewModel.preferences

        setFontSize(24f)
        // The preference is written as soon as the slider moves, before any debounce.
        assertEquals(24, preferences.getTextFontSize().get())
        looper.idleFor(Duration.ofMillis(200))
        // 200 ms in, the state still holds the same style object: the debounce has not fired.
        assertSame(before.textStyle, activity.viewModel.state.value.textStyle)

        looper.idleFor(Duration.ofMillis(60))
        // The preview restyles the pages at once; the commit paginates them again.
        assertEquals(24, activity.viewModel.state.value.textStyle!!.fontSize)
        // Re-pagination finishes in the background, so wait for a new pages list.
        val after = activity.await { it.pages !== before.pages }
        // A bigger font needs more pages for the same text.
        assertTrue(after.pages!!.size > before.pages!!.size)
        assertEquals(24, after.textStyle!!.fontSize)

        compose.onNodeWithText("Serif").performClick()
        assertEquals(TextFontFamily.SERIF, preferences.getTextFontFamily().get())
        // The same debounce: 260 ms is enough for the family to reach the state.
        looper.idleFor(Duration.ofMillis(260))
        assertEquals(TextFontFamily.SERIF, activity.viewModel.state.value.textStyle!!.fontFamily)
    }

    @Test
    fun flushCommitsAPendingChangeAtOnceAndNothingWithoutOne() {
        val activity = start(book())
        val before = activity.loaded()
        // No change is pending, so the flush does nothing, even after the debounce window has
        // passed.
        activity.settingsViewModel.flushTextSettingsReload()
        looper.idleFor(Duration.ofMillis(300))
        assertSame(before.textStyle, activity.viewModel.state.value.textStyle)

        setFontSize(12f)
        // Closing the settings flushes the change without waiting for the debounce.
        compose.onNodeWithText("Settings").performClick()
        // Read without waiting: the flush restyles at once.
        assertEquals(12, activity.viewModel.state.value.textStyle!!.fontSize)
        val flushed = activity.await { it.pages !== before.pages }
        // Font size 12 gives fewer pages than the text had before.
        assertTrue(flushed.pages!!.size < before.pages!!.size)

        // The debounced reload was dropped: nothing loads the pages a second time.
        looper.idleFor(Duration.ofMillis(300))
        // Real time lets any background reload run before the last idle.
        Thread.sleep(500)
        looper.idle()
        // The same list instance: no second pagination replaced it.
        assertSame(flushed.pages, activity.viewModel.state.value.pages)
    }

    @Test
    fun readingModeDialogSetsThePickedMode() {
        val activity = start(book())
        activity.loaded()
        compose.onNodeWithText("Reading mode").performClick()
        // The dialog lists the modes, Default among them.
        compose.onNodeWithText("Default").assertExists()
        compose.onNodeWithText("Left to right").performClick()
        // Picking a mode sets it in the state at once and closes the dialog.
        assertEquals(ReadingMode.LEFT_TO_RIGHT, activity.viewModel.state.value.viewer)
        compose.onNodeWithText("Left to right").assertDoesNotExist()
    }

    @Test
    fun readingModeDialogContentShowsItsModes() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Only the dialog's mode list, without the reader around it.
        activity.setContent(content = ReadingModeSelectDialogSingletons.surfacedModeList)
        compose.onNodeWithText("Default").assertExists()
        compose.onNodeWithText("Left to right").assertExists()
    }

    @Test
    fun stateFlowsHandOnTheirPartOfTheState() = runBlocking {
        val error = IllegalStateException("unreadable")
        // One state with an error and the adjacent-chapter flag set; each flow picks out only its
        // own field.
        val states = flowOf(ReaderViewModel.State(initError = error, isLoadingAdjacentChapter = true))
        assertSame(error, InitErrorFlow(states).first())
        assertTrue(LoadingAdjacentChapterFlow(states).first())
        // No manga is set in this state, so its flow gives null.
        assertNull(MangaFlow(states).first())
    }
}
