/*
 * Named Int constants for color space transfer functions, numbered 1 through 7 with no zero entry,
 * plus a name table used by toString and an IntDef annotation for lint checks on Int values.
 */
package androidx.webgpu

import androidx.annotation.IntDef

public class ColorSpaceTransferDawn private constructor () {
    public companion object {
        public const val Identity: Int = 1
        public const val SRGB: Int = 2
        public const val DisplayP3: Int = 3
        public const val SMPTE_170M: Int = 4
        public const val HLG: Int = 5
        public const val PQ: Int = 6
        public const val BT_1886: Int = 7

        internal val names = mapOf(
            Identity to "Identity",
            SRGB to "SRGB",
            DisplayP3 to "DisplayP3",
            SMPTE_170M to "SMPTE_170M",
            HLG to "HLG",
            PQ to "PQ",
            BT_1886 to "BT_1886",
        )

        /**
         * Looks the value up in names; a value with no entry, such as 0 or 8, comes back as its
         * decimal text, so toString(0) returns "0".
         */
        @JvmStatic
        public fun toString(value: Int): String {
            return names[value] ?: value.toString()
        }
    }

    @IntDef(
        Identity,
        SRGB,
        DisplayP3,
        SMPTE_170M,
        HLG,
        PQ,
        BT_1886,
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
