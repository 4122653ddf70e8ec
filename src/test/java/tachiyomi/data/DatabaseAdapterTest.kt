package tachiyomi.data

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class DatabaseAdapterTest {
    @Test
    fun genresAreJoinedBySeparatorAndEmptyTextIsNoGenre() {
        assertEquals("Action, Drama", StringListColumnAdapter.encode(listOf("Action", "Drama")))
        assertEquals(listOf("Action", "Drama"), StringListColumnAdapter.decode("Action, Drama"))
        assertEquals(emptyList<String>(), StringListColumnAdapter.decode(""))
    }

    @Test
    fun datesAreStoredAsEpochMilliseconds() {
        assertEquals(1000L, DateColumnAdapter.encode(Date(1000)))
        assertEquals(Date(1000), DateColumnAdapter.decode(1000))
    }
}
