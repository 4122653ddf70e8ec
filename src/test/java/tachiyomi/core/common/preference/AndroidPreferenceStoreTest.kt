/*
 * Tests AndroidPreferenceStore on Robolectric. The first test checks that a preference's changes()
 * flow gives its current value first and then only writes to its own key. The second test checks
 * that an enum is stored under its name and that a name matching no constant reads back as the
 * default.
 */
package tachiyomi.core.common.preference

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import eu.kanade.tachiyomi.ui.reader.setting.ReaderPreferences.TextFontFamily
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AndroidPreferenceStoreTest {

    private val store = AndroidPreferenceStore(ApplicationProvider.getApplicationContext())

    @Test
    fun changesGivesTheValueThenEachChangeOfItsOwnKeyOnly() = runBlocking {
        val size = store.getInt("size", 16)
        // The Unconfined dispatcher starts collecting at once, before the sets below, so the first
        // value is the default 16.
        val values = async(Dispatchers.Unconfined) { size.changes().take(3).toList() }
        size.set(20)
        // A write to another key must not be emitted; if it were, take(3) would end with 5 instead
        // of 24.
        store.getInt("other", 0).set(5)
        size.set(24)
        // Drains the main looper so that change notifications posted there reach the flow before
        // the await.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(16, 20, 24), withTimeout(5_000) { values.await() })
    }

    @Test
    fun enumIsStoredByNameAndAnUnknownNameGivesTheDefault() {
        val family = store.getEnum("family", TextFontFamily.SYSTEM)
        family.set(TextFontFamily.SERIF)
        assertEquals(TextFontFamily.SERIF, store.getEnum("family", TextFontFamily.SYSTEM).get())
        // Writes the raw string "GOTHIC" under the same key through an untyped preference; it
        // matches no TextFontFamily name here, so the enum preference reads SYSTEM, its default.
        store.getObject("family", "", { it }, { it }).set("GOTHIC")
        assertEquals(TextFontFamily.SYSTEM, family.get())
    }
}
