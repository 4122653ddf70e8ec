package tachiyomi.data

/**
 * A list element that itself contains this separator could not be told apart from two elements.
 */
private const val LIST_OF_STRINGS_SEPARATOR = ", "
