/*
 * Named Int constants for component swizzle choices, Undefined at 0 and the rest at 1 through 6,
 * with a name table behind toString and an IntDef annotation for lint checks.
 */
package androidx.webgpu

import androidx.annotation.IntDef

public class ComponentSwizzle private constructor () {
    public companion object {
        public const val Undefined: Int = 0
        public const val Zero: Int = 1
        public const val One: Int = 2
        public const val R: Int = 3
        public const val G: Int = 4
        public const val B: Int = 5
        public const val A: Int = 6

        /**
         * Every constant has its own value, so each maps to exactly one name; toString(3) returns
         * "R" and toString(7) falls back to "7".
         */
        internal val names = mapOf(
            Undefined to "Undefined",
            Zero to "Zero",
            One to "One",
            R to "R",
            G to "G",
            B to "B",
            A to "A",
        )

        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    @IntDef(
        Undefined,
        Zero,
        One,
        R,
        G,
        B,
        A,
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
