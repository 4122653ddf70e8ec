/*
 * Subclassing FullTypeReference keeps the Json type readable at runtime, giving Injekt a key for
 * Json lookups.
 */
package eu.kanade.tachiyomi.data.track.mangabaka

import kotlinx.serialization.json.Json
import uy.kohesive.injekt.api.FullTypeReference

internal class JsonTypeReference : FullTypeReference<Json>()
