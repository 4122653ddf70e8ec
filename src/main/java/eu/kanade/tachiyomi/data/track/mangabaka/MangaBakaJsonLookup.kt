package eu.kanade.tachiyomi.data.track.mangabaka

import kotlinx.serialization.json.Json
import uy.kohesive.injekt.Injekt

// Looks up the Json instance from Injekt for the lazy injection
object MangaBakaJsonLookup : () -> Json {
    override fun invoke(): Json {
        return Injekt.getInstance<Json>(JsonTypeReference().type)
    }
}
