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
    override fun invoke(
        p1: Long,
        p2: String,
        p3: Long,
        p4: String,
        p5: String?,
        p6: String,
        p7: Boolean,
        p8: Boolean,
        p9: Long,
        p10: Long,
        p11: Boolean,
        p12: String?,
        p13: Long,
        p14: Long,
        p15: Long,
        p16: String?,
    ): UpdatesView {
        return UpdatesView(p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16)
    }
}
