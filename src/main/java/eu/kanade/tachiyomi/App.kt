package eu.kanade.tachiyomi

import android.app.Application
import kotlinx.serialization.json.Json
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.addSingleton

/**
 * The app's [Application]: registers in Injekt what the app's classes take from it.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Injekt.addSingleton(
            Json {
                ignoreUnknownKeys = true
                explicitNulls = false
            },
        )
    }
}
