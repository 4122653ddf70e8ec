/*
 * Declares the mutable manga model that sources fill in, and a factory that returns a default
 * implementation.
 */
package eu.kanade.tachiyomi.source.model

/**
 * A manga as a source gives it, before it is stored.
 */
interface SManga {

    var url: String

    var title: String

    var artist: String?

    var author: String?

    var description: String?

    /** Genres, separated by commas. */
    var genre: String?

    var status: Int

    var thumbnail_url: String?

    var update_strategy: UpdateStrategy

    var initialized: Boolean

    companion object {
        /**
         * Returns a new SMangaImpl whose url and title must be set before they are read; reading
         * them earlier throws.
         */
        fun create(): SManga = SMangaImpl()
    }
}

private class SMangaImpl : SManga {
    override lateinit var url: String
    override lateinit var title: String
    override var artist: String? = null
    override var author: String? = null
    override var description: String? = null
    override var genre: String? = null
    override var status: Int = 0
    override var thumbnail_url: String? = null
    /**
     * A new manga is always refreshed by default, with status 0 and initialized false.
     */
    override var update_strategy: UpdateStrategy = UpdateStrategy.ALWAYS_UPDATE
    override var initialized: Boolean = false
}
