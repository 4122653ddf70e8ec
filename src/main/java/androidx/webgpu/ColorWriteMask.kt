/*
 * Bit flags for which color channels are written, each channel a separate power of two so masks
 * combine with or, plus a name table and lint annotation.
 */
package androidx.webgpu

import androidx.annotation.IntDef

public class ColorWriteMask private constructor () {
    public companion object {
        public const val None: Int = 0
        public const val Red: Int = 1
        public const val Green: Int = 2
        public const val Blue: Int = 4
        public const val Alpha: Int = 8
        /**
         * Equals 1+2+4+8, all four channel bits set.
         */
        public const val All: Int = 15

        internal val names = mapOf(
            None to "None",
            Red to "Red",
            Green to "Green",
            Blue to "Blue",
            Alpha to "Alpha",
            All to "All",
        )

        /**
         * Combined masks have no name entry: Red or Green is 3, so toString(3) returns "3".
         */
        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    @IntDef(
        None,
        Red,
        Green,
        Blue,
        Alpha,
        All,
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
