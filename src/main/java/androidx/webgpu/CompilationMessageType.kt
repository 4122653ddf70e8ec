/*
 * Named Int constants for compilation message kinds, 1 through 3 with no zero entry, plus a name
 * table for toString and a lint-only annotation.
 */
package androidx.webgpu

import androidx.annotation.IntDef

public class CompilationMessageType private constructor () {
    public companion object {
        public const val Error: Int = 1
        public const val Warning: Int = 2
        public const val Info: Int = 3

        internal val names = mapOf(
            Error to "Error",
            Warning to "Warning",
            Info to "Info",
        )

        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    /**
     * Lists the values lint accepts for Int targets marked with Type; passing 0 or 4 there is
     * flagged by lint.
     */
    @IntDef(
        Error,
        Warning,
        Info,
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
