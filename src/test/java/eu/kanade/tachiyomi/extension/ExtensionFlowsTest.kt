/*
 * Feeds a two-step flow of installed sources, first empty and then holding one source under id 7,
 * into three flows and collects every value each emits.
 */
package eu.kanade.tachiyomi.extension

import eu.kanade.tachiyomi.source.Source
import eu.kanade.tachiyomi.ui.browse.source.browse.MadeSource
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ExtensionFlowsTest {

    @Test
    fun theFlowsGiveTheExtensionsAndTheirPackageByASourceId() = runBlocking {
        val made = MadeSource(7L, "Made", "en")
        val installed = flowOf(emptyMap(), mapOf<Long, Source>(7L to made))

        // Each map from the input gives one list of sources.
        assertEquals(listOf(emptyList(), listOf(made)), ExtensionsListFlow(installed).toList())
        assertEquals(listOf(emptyList(), listOf(made)), ExtensionsWhenInitializedFlow(installed).toList())
        // No package until an extension holds the source; none for an unknown source.
        assertEquals(listOf("eu.kanade.tachiyomi.ui.browse.source.browse"), ExtensionPackageFlow(installed, 7L).toList())
        // Id 8 never appears, so the flow ends without a value.
        assertEquals(emptyList<String>(), ExtensionPackageFlow(installed, 8L).toList())
    }
}
