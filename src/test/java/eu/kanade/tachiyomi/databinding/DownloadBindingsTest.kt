/*
 * Inflates four view bindings under the app theme and checks that each field is the view its id
 * names. It also checks that bind, given a bare card with no children, throws a
 * NullPointerException naming one missing view.
 */
package eu.kanade.tachiyomi.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import eu.kanade.tachiyomi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadBindingsTest {
    /**
     * The Material views in these layouts inflate under the app theme rather than under the plain
     * Application's.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Tachiyomi)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun eachBindingInflatesItsLayoutAndBindsItsViews() {
        val header = DownloadHeaderBinding.inflate(inflater)
        // root and container are the same view, so the container is the layout's top element.
        assertSame(header.root, header.container)
        assertSame(header.title, header.root.findViewById(R.id.title))
        assertSame(header.reorder, header.root.findViewById(R.id.reorder))

        val item = DownloadItemBinding.inflate(inflater)
        assertSame(item.root, item.container)
        assertSame(item.menu, item.root.findViewById(R.id.menu))
        assertSame(item.chapterTitle, item.root.findViewById(R.id.chapter_title))
        assertSame(item.mangaFullTitle, item.root.findViewById(R.id.manga_full_title))
        assertSame(item.downloadProgressText, item.root.findViewById(R.id.download_progress_text))
        assertSame(item.reorder, item.root.findViewById(R.id.reorder))

        val list = DownloadListBinding.inflate(inflater)
        // The list layout inflates with no children.
        assertEquals(0, list.root.childCount)

        val switch = PrefWidgetSwitchMaterialBinding.inflate(inflater)
        // The switch is the layout's root itself.
        assertSame(switch.root, switch.switchWidget)
    }

    @Test
    fun bindReportsTheFirstMissingRequiredView() {
        // The message carries the full resource name, package:id/name, of the view that bind
        // reports.
        val header = assertThrows(NullPointerException::class.java) { DownloadHeaderBinding.bind(MaterialCardView(context)) }
        assertEquals("Missing required view with ID: eu.kanade.tachiyomi:id/reorder", header.message)
        val item = assertThrows(NullPointerException::class.java) { DownloadItemBinding.bind(MaterialCardView(context)) }
        assertEquals("Missing required view with ID: eu.kanade.tachiyomi:id/chapter_title", item.message)
    }
}
