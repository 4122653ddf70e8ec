/*
 * Named Int constants for YCbCr matrix choices, numbered 1 through 4, with a value-to-name table
 * and an annotation marking Int values that should hold one of them.
 */
package androidx.webgpu

import androidx.annotation.IntDef

public class ColorSpaceYCbCrMatrixDawn private constructor () {
    public companion object {
        public const val Identity: Int = 1
        public const val Rec601: Int = 2
        public const val Rec709: Int = 3
        public const val Rec2020: Int = 4

        internal val names = mapOf(
            Identity to "Identity",
            Rec601 to "Rec601",
            Rec709 to "Rec709",
            Rec2020 to "Rec2020",
        )

        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    @IntDef(
        Identity,
        Rec601,
        Rec709,
        Rec2020,
    )
    /**
     * SOURCE retention keeps the annotation out of class files, so it serves only compile-time and
     * lint checks.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.FUNCTION,
        AnnotationTarget.TYPE,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.PROPERTY,
    )
    public annotation class Type
}
