/*
 * Checks which chapter paths give a BookOasisChapterRef and what that reference holds.
 */
package eu.kanade.tachiyomi.source.bookoasis

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BookOasisCompatTest {

    @Test
    fun `chapter url gives a reference only for a book info path with a document format`() {
        // The upper-case EPUB format comes back as "epub", with the book id from the path and
        // dbType "general".
        assertEquals(
            BookOasisChapterRef(bookId = 12, dbType = "general", format = "epub"),
            "/api/media/books/12/info?bo_format=EPUB".toBookOasisChapterRef(),
        )
        // Each of these is refused: the zip format, a missing format, and a pages path instead of
        // info.
        assertNull("/api/media/books/12/info?bo_format=zip".toBookOasisChapterRef())
        assertNull("/api/media/books/12/info".toBookOasisChapterRef())
        assertNull("/api/media/books/12/pages?bo_format=txt".toBookOasisChapterRef())
    }
}
