package eu.kanade.tachiyomi.source.model

/**
 * A chapter as a source gives it, before it is stored.
 */
interface SChapter {

    var url: String

    var name: String

    var chapter_number: Float

    companion object {
        fun create(): SChapter = SChapterImpl()
    }
}

private class SChapterImpl : SChapter {
    override lateinit var url: String
    override lateinit var name: String
    override var chapter_number: Float = -1f
}
