/*
 * Checks sanitize on two names: one loses a leading title and dash, the other an ideographic space
 * and trailing underscore-comma.
 */
package tachiyomi.data.chapter

import org.junit.Assert.assertEquals
import org.junit.Test
import tachiyomi.data.chapter.ChapterSanitizer.sanitize

class ChapterSanitizerTest {
    @Test
    fun mangaTitleAndSeparatorsAreTrimmedFromChapterName() {
        assertEquals("Chapter 1", "  Alpha Saga - Chapter 1 ".sanitize("Alpha Saga"))
        assertEquals("Chapter 2", "\u3000Chapter 2_,".sanitize("Alpha Saga"))
    }
}
