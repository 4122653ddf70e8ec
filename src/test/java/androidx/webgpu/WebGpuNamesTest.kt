/*
 * Checks that each value holder's toString(Int) gives a constant's name and falls back to the
 * plain number for a value with no name. It also checks that CompilationInfoRequestException puts
 * a status name before its message only when a status is given.
 */
package androidx.webgpu

import org.junit.Assert.assertEquals
import org.junit.Test

class WebGpuNamesTest {
    @Test
    fun valueNamesAndExceptionMessage() {
        assertEquals("LessEqual", CompareFunction.toString(CompareFunction.LessEqual))
        assertEquals("All", ColorWriteMask.toString(ColorWriteMask.All))
        assertEquals("SMPTE_170M", ColorSpaceTransferDawn.toString(ColorSpaceTransferDawn.SMPTE_170M))
        // toString accepts raw integers as well as the named constants.
        assertEquals("Rec2020", ColorSpaceYCbCrMatrixDawn.toString(4))
        assertEquals("Narrow", ColorSpaceYCbCrRangeDawn.toString(2))
        assertEquals("DisplayP3", ColorSpacePrimariesDawn.toString(4))
        assertEquals("A", ComponentSwizzle.toString(ComponentSwizzle.A))
        assertEquals("Warning", CompilationMessageType.toString(2))
        // 3 has no name in ColorWriteMask, so its digits come back.
        assertEquals("3", ColorWriteMask.toString(3))
        assertEquals("99", CompilationInfoRequestStatus.toString(99))

        assertEquals("no shader", CompilationInfoRequestException("no shader").message)
        assertEquals(
            "CallbackCancelled: device lost",
            CompilationInfoRequestException("device lost", CompilationInfoRequestStatus.CallbackCancelled).message,
        )
    }
}
