/*
 * One extension store row; contact_discord and extension_list_url may be null.
 */
package tachiyomi.data

data class Extension_store(
    val index_url: String,
    val name: String,
    val badge_label: String,
    val signing_key: String,
    val contact_website: String,
    val contact_discord: String?,
    val is_legacy: Boolean,
    val extension_list_url: String?,
)
