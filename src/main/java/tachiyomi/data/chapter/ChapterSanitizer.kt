/*
 * Cleans a chapter name by removing a leading manga title and then trimming separator characters
 * from both ends.
 */
package tachiyomi.data.chapter

object ChapterSanitizer {

    private val CHAPTER_TRIM_CHARS = arrayOf(
        Char(9),
        Char(10),
        Char(11),
        Char(12),
        Char(13),
        Char(32),
        Char(133),
        Char(160),
        Char(5760),
        Char(8192),
        Char(8193),
        Char(8194),
        Char(8195),
        Char(8196),
        Char(8197),
        Char(8198),
        Char(8199),
        Char(8200),
        Char(8201),
        Char(8202),
        Char(8232),
        Char(8233),
        Char(8239),
        Char(8287),
        Char(12288),
        '-',
        '_',
        ',',
        ':',
    ).toCharArray()

    /**
     * Declared inside the object, so callers need ChapterSanitizer in scope. The plain trim comes
     * first so the title can match at the start; removePrefix drops it only on an exact match. For
     * example, "Foo:-Ch 1" with title "Foo" becomes ":-Ch 1", then "Ch 1".
     */
    fun String.sanitize(title: String): String {
        return this
            .trim()
            .removePrefix(title)
            .trim(*CHAPTER_TRIM_CHARS)
    }
}
