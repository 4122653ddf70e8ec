/*
 * Named Int constants for comparison functions, with Undefined at 0 and the eight comparisons at 1
 * through 8, a value-to-name table for toString, and an IntDef annotation that lets lint flag Int
 * values outside this set.
 */
package androidx.webgpu

import androidx.annotation.IntDef

public class CompareFunction private constructor () {
    public companion object {
        /**
         * Uses value 0, so toString(0) returns "Undefined" rather than the bare digit.
         */
        public const val Undefined: Int = 0
        public const val Never: Int = 1
        public const val Less: Int = 2
        public const val Equal: Int = 3
        public const val LessEqual: Int = 4
        public const val Greater: Int = 5
        public const val NotEqual: Int = 6
        public const val GreaterEqual: Int = 7
        public const val Always: Int = 8

        internal val names = mapOf(
            Undefined to "Undefined",
            Never to "Never",
            Less to "Less",
            Equal to "Equal",
            LessEqual to "LessEqual",
            Greater to "Greater",
            NotEqual to "NotEqual",
            GreaterEqual to "GreaterEqual",
            Always to "Always",
        )

        /**
         * Lookup misses fall back to the number's text, e.g. toString(9) returns "9", so the
         * method returns a string for any Int and never null.
         */
        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    @IntDef(
        Undefined,
        Never,
        Less,
        Equal,
        LessEqual,
        Greater,
        NotEqual,
        GreaterEqual,
        Always,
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
