package eu.kanade.tachiyomi.util.lang

/**
 * Compares strings ignoring case, with runs of digits compared by their numeric value,
 * so that "page2" comes before "page10".
 */
fun String.compareToCaseInsensitiveNaturalOrder(other: String): Int {
    val left = naturalChunks()
    val right = other.naturalChunks()
    for (index in 0 until minOf(left.size, right.size)) {
        val a = left[index]
        val b = right[index]
        val result = if (a[0].isDigit() && b[0].isDigit()) {
            val numberA = a.trimStart('0')
            val numberB = b.trimStart('0')
            // A longer number without its leading zeros is larger
            compareValuesBy(numberA, numberB, { it.length }, { it }).takeIf { it != 0 }
                ?: a.length.compareTo(b.length)
        } else {
            a.compareTo(b, ignoreCase = true)
        }
        if (result != 0) return result
    }
    return left.size.compareTo(right.size)
}

private val NATURAL_CHUNK = Regex("\\d+|\\D+")

private fun String.naturalChunks(): List<String> = NATURAL_CHUNK.findAll(this).map { it.value }.toList()
