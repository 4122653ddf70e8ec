package tachiyomi.core.common.preference

/** A filter's three states: off, only matching items, only items that don't match. */
enum class TriState {
    DISABLED,
    ENABLED_IS,
    ENABLED_NOT,
}
