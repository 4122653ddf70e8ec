/*
 * Turns the UpdatesView constructor into a reusable singleton Function16, where each invoke call
 * returns a new UpdatesView built from its sixteen arguments. The FunctionReferenceImpl superclass
 * arguments only record arity 16, the owner class, the constructor name and its descriptor.
 */
package tachiyomi.view

import kotlin.jvm.functions.Function16
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to the UpdatesView constructor.
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal object UpdatesViewQueriesGetUpdatesByReadStatusClosure2 : FunctionReferenceImpl(
    16,
    UpdatesView::class.java,
    "<init>",
    "<init>(JLjava/lang/String;JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;ZZJJZLjava/lang/String;JJJLjava/lang/String;)V",
    0,
), Function16<Long, String, Long, String, String?, String, Boolean, Boolean, Long, Long, Boolean, String?, Long, Long, Long, String?, UpdatesView> {
    /**
     * The descriptor's parameter order and the Function16 type arguments must both stay aligned
     * with this signature.
     */
    override fun invoke(
        mangaId: Long,
        mangaTitle: String,
        chapterId: Long,
        chapterName: String,
        scanlator: String?,
        chapterUrl: String,
        read: Boolean,
        bookmark: Boolean,
        last_page_read: Long,
        source: Long,
        favorite: Boolean,
        thumbnailUrl: String?,
        coverLastModified: Long,
        dateUpload: Long,
        datefetch: Long,
        excludedScanlator: String?,
    ): UpdatesView {
        // read, bookmark and favorite are all Boolean, so a misplaced one compiles but sets the
        // wrong flag.
        return UpdatesView(mangaId, mangaTitle, chapterId, chapterName, scanlator, chapterUrl, read, bookmark, last_page_read, source, favorite, thumbnailUrl, coverLastModified, dateUpload, datefetch, excludedScanlator)
    }
}
