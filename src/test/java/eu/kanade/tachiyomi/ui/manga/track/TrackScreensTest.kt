/*
 * Tests the tracker date and chapter screens against one manga_sync row in a real database. Their
 * models come from a view model factory that maps each model factory class to a builder handing it
 * the test database; the per-screen factories under test take that factory and a screen and create
 * the screen's model. A Compose test drives the remover dialog through a Voyager navigator, and
 * the close callbacks run on a navigator built without composition.
 */
package eu.kanade.tachiyomi.ui.manga.track

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.async.coroutines.awaitAsOne
import cafe.adriel.voyager.core.annotation.InternalVoyagerApi
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.NavigatorDisposeBehavior
import dev.zacsweers.metrox.viewmodel.MetroViewModelFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tachiyomi.data.Database
import tachiyomi.data.Manga_sync
import tachiyomi.data.importedDatabase
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.addSingleton
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class TrackScreensTest {

    @get:Rule
    val compose = createComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var db: Database
    private lateinit var track: Manga_sync
    /**
     * Maps each model factory class to a lambda that builds the model over db; the dialog test
     * also registers it in Injekt.
     */
    private lateinit var metro: MetroViewModelFactory

    @Before
    fun setUp(): Unit = runBlocking {
        db = importedDatabase(context, "track-test.db")
        // The tests read this row as last chapter read 4, a selection cap of 10, start date 1000
        // and finish date 2000.
        db.manga_syncQueries.insert(1L, 2L, 3L, null, "Title", 4.0, 10L, 1L, 0.0, "https://x", 1000L, 2000L, false)
        // awaitAsOne needs exactly one row in the table.
        track = db.manga_syncQueries.getTracks().awaitAsOne()
        metro = MetroViewModelFactory(
            mapOf(
                TrackDateRemoverScreen.Model.Factory::class to {
                    TrackDateRemoverScreen.Model.Factory { t, id, start -> TrackDateRemoverScreen.Model(t, id, start, db) }
                },
                TrackDateSelectorScreen.Model.Factory::class to {
                    TrackDateSelectorScreen.Model.Factory { t, id, start -> TrackDateSelectorScreen.Model(t, id, start, db) }
                },
            ),
        )
    }

    /**
     * Re-reads the row by id after idling the main looper, up to 300 times, 10 ms apart, so saves
     * started by the models have time to land.
     */
    private fun awaitTrack(predicate: (Manga_sync) -> Boolean): Manga_sync {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val row = runBlocking { db.manga_syncQueries.getTrackById(track._id).awaitAsOne() }
            if (predicate(row)) return row
            Thread.sleep(10)
        }
        fail("track not saved")
        error("unreachable")
    }

    @Test
    fun dateRemoverModelRemovesTheStartOrFinishDate() {
        // start = false makes the model remove the finish date.
        val closure = TrackDateRemoverViewModelFactory(
            metro,
            TrackDateRemoverScreen(track, track.sync_id, start = false),
        )
        closure.create(TrackDateRemoverScreen.Model::class, CreationExtras.Empty).removeDate()
        val saved = awaitTrack { it.finish_date == 0L }
        // The start date stays as inserted.
        assertEquals(1000L, saved.start_date)
    }

    @Test
    fun dateSelectorModelSetsTheStartDate() {
        val closure = TrackDateSelectorViewModelFactory(
            metro,
            TrackDateSelectorScreen(track, track.sync_id, start = true),
        )
        val model = closure.create(TrackDateSelectorScreen.Model::class, CreationExtras.Empty)
        // The selector starts from the stored start date.
        assertEquals(1000L, model.initialSelection)
        model.setDate(5000L)
        val saved = awaitTrack { it.start_date == 5000L }
        // Only the start date changes; the finish date keeps 2000.
        assertEquals(2000L, saved.finish_date)
    }

    @Test
    fun chapterSelectorSelectsAndSavesTheLastReadChapter() {
        val model = TrackChapterSelectorScreen.Model(track, track.sync_id, db)
        // Starts at the stored last chapter read.
        assertEquals(4, model.state.value.selection)
        TrackChapterSelectCallback(model).invoke(7)
        assertEquals(7, model.state.value.selection)
        // Values out of range are clamped: 99 becomes 10.
        model.setSelection(99)
        assertEquals(10, model.state.value.selection)
        // Saves the selection as last_chapter_read, read back as 10.0.
        model.setChapter()
        awaitTrack { it.last_chapter_read == 10.0 }
    }

    @Test
    fun removerDialogRemovesTheDateAndCloses() {
        // Registered so the composed screens can obtain the view model factory and the database.
        Injekt.addSingleton(metro)
        Injekt.addSingleton<Database>(db)
        lateinit var navigator: Navigator
        compose.setContent {
            // The remover sits on top of a chapter selector, so a successful OK pops back to one
            // screen.
            Navigator(listOf(TrackChapterSelectorScreen(track, 0L), TrackDateRemoverScreen(track, track.sync_id, start = true))) {
                navigator = it
                CurrentScreen()
            }
        }
        // android.R.string.ok gives the OK label in the test's locale.
        compose.onNodeWithText(context.getString(android.R.string.ok)).performClick()
        awaitTrack { it.start_date == 0L }
        // runOnIdle reads the size once composition has settled.
        compose.runOnIdle { assertEquals(1, navigator.size) }
    }

    @Test
    fun closeButtonsPopTheNavigator() {
        val screens = listOf(
            TrackChapterSelectorScreen(track, track.sync_id),
            TrackDateSelectorScreen(track, track.sync_id, start = true),
            TrackDateRemoverScreen(track, track.sync_id, start = true),
        )
        // Four screens: a base chapter selector, then the three under test in this order.
        val navigator = testNavigator(listOf(TrackChapterSelectorScreen(track, 0L)) + screens)
        // Each close callback pops one screen: first the remover, then the date selector, leaving
        // the chapter selector from screens on top.
        TrackDateRemoverCloseCallback(navigator).invoke()
        TrackDateSelectorCloseCallback(navigator).invoke()
        assertEquals(screens.first(), navigator.lastItem)
        TrackChapterSelectorCloseCallback(navigator).invoke()
        assertEquals(1, navigator.size)
    }
}

/** A Voyager navigator over the screens, outside of any composition. */
@OptIn(InternalVoyagerApi::class)
fun testNavigator(screens: List<Screen>): Navigator {
    // Answers every call with Unit and keeps no state; the navigator needs a holder, and these
    // tests push and pop without composing the screens.
    val stateHolder = Proxy.newProxyInstance(SaveableStateHolder::class.java.classLoader, arrayOf(SaveableStateHolder::class.java)) { _, _, _ -> Unit }
    return Navigator(screens, "test", stateHolder as SaveableStateHolder, NavigatorDisposeBehavior())
}
