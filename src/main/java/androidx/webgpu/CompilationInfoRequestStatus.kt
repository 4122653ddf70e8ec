/*
 * Named Int status codes for a compilation info request, with a name table and a lint annotation
 * for Int status values.
 */
package androidx.webgpu

import androidx.annotation.IntDef

public class CompilationInfoRequestStatus private constructor () {
    public companion object {
        public const val Success: Int = 1
        public const val CallbackCancelled: Int = 2

        internal val names = mapOf(
            Success to "Success",
            CallbackCancelled to "CallbackCancelled",
        )

        /**
         * CompilationInfoRequestException uses this name as its message prefix when status is not
         * Success, e.g. CallbackCancelled with reason "x" gives "CallbackCancelled: x".
         */
        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    @IntDef(
        Success,
        CallbackCancelled,
    )
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.FUNCTION,
        AnnotationTarget.TYPE,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.PROPERTY,
    )
    public annotation class Type
}
