package androidx.webgpu

/**
 * An error thrown when there was an error requesting compilation info.
 * @constructor Create an empty CompilationInfoRequestException
 */
public class CompilationInfoRequestException(
    public val reason: String ="",
    public val status: Int = CompilationInfoRequestStatus.Success,
) : Exception((if (status == CompilationInfoRequestStatus.Success) "" else "${CompilationInfoRequestStatus.toString(status)}: ") + reason)
