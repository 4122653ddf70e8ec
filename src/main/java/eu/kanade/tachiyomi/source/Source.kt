package eu.kanade.tachiyomi.source

/**
 * A source of manga: the app's own local files or an installed extension.
 */
interface Source {

    /** Unique id of the source. */
    val id: Long

    /** Name of the source, as shown to the user. */
    val name: String

    /** Language code of the source's content. */
    val lang: String
}
