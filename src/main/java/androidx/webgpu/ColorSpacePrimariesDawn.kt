/*
 * Named Int constants for color space primaries, with a value-to-name table and a source-only
 * annotation so lint can check Int arguments against the listed values.
 */
package androidx.webgpu

import androidx.annotation.IntDef

public class ColorSpacePrimariesDawn private constructor () {
    public companion object {
        public const val SRGB: Int = 1
        public const val Rec709: Int = 1
        public const val Rec601: Int = 2
        public const val Rec2020: Int = 3
        public const val DisplayP3: Int = 4

        /**
         * SRGB and Rec709 are both key 1, and mapOf keeps the later pair, so toString(1) returns
         * "Rec709".
         */
        internal val names = mapOf(
            SRGB to "SRGB",
            Rec709 to "Rec709",
            Rec601 to "Rec601",
            Rec2020 to "Rec2020",
            DisplayP3 to "DisplayP3",
        )

        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    @IntDef(
        SRGB,
        Rec709,
        Rec601,
        Rec2020,
        DisplayP3,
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
