/*
 * Checks that the worker-info view model turns WorkManager's enqueued work into text, and that the
 * back callback pops one screen.
 */
package eu.kanade.presentation.more.settings.screen.debug

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import eu.kanade.tachiyomi.ui.manga.track.testNavigator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WorkerInfoScreenTest {

    /**
     * The worker does nothing and succeeds. With the one-hour delay below, its request stays
     * ENQUEUED for the whole test.
     */
    class IdleWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork() = Result.success()
    }

    @Test
    fun enqueuedWorkIsTurnedIntoText() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // WorkManager.getInstance fails unless WorkManager has been initialized first. Robolectric
        // starts no automatic initializer.
        WorkManager.initialize(context, Configuration.Builder().build())
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(
            OneTimeWorkRequestBuilder<IdleWorker>().addTag("library-update").setInitialDelay(1, TimeUnit.HOURS).build(),
        )
        val model = WorkerInfoScreen.WorkerInfoViewModel(workManager)
        // enqueued may first emit empty text, so the test waits for the first non-empty value.
        val text = runBlocking {
            val text = async { model.enqueued.first { it.isNotEmpty() } }
            // Polls at most 300 times, 10 ms apart, and idles the main looper each time so work
            // posted there runs.
            repeat(300) {
                if (!text.isCompleted) {
                    shadowOf(Looper.getMainLooper()).idle()
                    delay(10)
                }
            }
            text.await()
        }
        assertTrue(text, "Tags: " in text && "library-update" in text && "State: ENQUEUED" in text)
        assertTrue(text, "Next scheduled run: " in text)
    }

    @Test
    fun backButtonPopsTheNavigator() {
        // Two screens are on the stack, so one pop leaves one.
        val navigator = testNavigator(listOf(WorkerInfoScreen, WorkerInfoScreen))
        WorkerInfoBackCallback(navigator).invoke()
        assertEquals(1, navigator.size)
    }
}
