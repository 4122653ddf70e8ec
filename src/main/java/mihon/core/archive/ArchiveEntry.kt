package mihon.core.archive

/** An entry of an archive: its path inside the archive, and whether it is a file (not a folder). */
data class ArchiveEntry(
    val name: String,
    val isFile: Boolean,
)
