/*
 * Checks that StringListColumnAdapter joins a genre list with ", " and splits it back, and that
 * empty text decodes to an empty list rather than one empty genre.
 */
package tachiyomi.data

import org.junit.Assert.assertEquals
import org.junit.Test

class DatabaseAdapterTest {
    @Test
    fun genresAreJoinedBySeparatorAndEmptyTextIsNoGenre() {
        assertEquals("Action, Drama", StringListColumnAdapter.encode(listOf("Action", "Drama")))
        assertEquals(listOf("Action", "Drama"), StringListColumnAdapter.decode("Action, Drama"))
        assertEquals(emptyList<String>(), StringListColumnAdapter.decode(""))
    }
}
