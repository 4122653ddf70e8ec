// Stand-in for com.mohamedrejeb.richeditor:richeditor-compose (RichSpanStyle): the served artifact lacks
// RichSpanStyle.Token, so the members that TriggerSuggestions calls are written here.
package com.mohamedrejeb.richeditor.model

/** A style of a span of rich text. */
public interface RichSpanStyle {
    /** A token of the trigger [triggerId] (a mention, a tag, ...): its entity [id] shown as [label]. */
    public data class Token(
        val triggerId: String,
        val id: String,
        val label: String,
    ) : RichSpanStyle
}
