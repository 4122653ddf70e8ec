/*
 * Named Int constants for YCbCr range, numbered 1 through 3, with a name table behind toString and
 * a lint-only annotation for Int values.
 */
package androidx.webgpu

import androidx.annotation.IntDef

/**
 * The private constructor means no instance exists; callers use only the companion constants and
 * functions.
 */
public class ColorSpaceYCbCrRangeDawn private constructor () {
    public companion object {
        public const val Identity: Int = 1
        public const val Narrow: Int = 2
        public const val Full: Int = 3

        internal val names = mapOf(
            Identity to "Identity",
            Narrow to "Narrow",
            Full to "Full",
        )

        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    @IntDef(
        Identity,
        Narrow,
        Full,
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
