/*
 * Registers the app's shared objects in Injekt when the process starts. Most are built right away
 * in onCreate, while the database is built by a factory.
 */
package eu.kanade.tachiyomi

import android.app.Application
import dev.zacsweers.metrox.viewmodel.MetroViewModelFactory
import eu.kanade.tachiyomi.data.download.DownloadManager
import eu.kanade.tachiyomi.ui.manga.track.TrackDateRemoverScreen
import eu.kanade.tachiyomi.ui.manga.track.TrackDateSelectorScreen
import kotlinx.serialization.json.Json
import tachiyomi.core.common.preference.AndroidPreferenceStore
import tachiyomi.data.Database
import tachiyomi.data.openDatabase
import tachiyomi.domain.library.service.LibraryPreferences
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.addSingleton
import uy.kohesive.injekt.api.addSingletonFactory

/**
 * The app's [Application]: registers in Injekt what the app's classes take from it.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // One Json for all decoding: ignoreUnknownKeys lets DTOs skip fields they do not declare,
        // and explicitNulls false omits null properties when encoding and reads missing nullable
        // ones as null.
        Injekt.addSingleton(
            Json {
                ignoreUnknownKeys = true
                explicitNulls = false
            },
        )
        // Opened on first use: the file is an imported library database.
        Injekt.addSingletonFactory<Database> { openDatabase(getDatabasePath("tachiyomi.db").path) }
        // The preferences are backed by the Android preference store of this application context.
        Injekt.addSingleton(LibraryPreferences(AndroidPreferenceStore(this)))
        Injekt.addSingleton(DownloadManager(this))
        // Maps each model factory type to a lambda that builds it; each factory here passes its
        // three arguments straight to the matching Model constructor.
        Injekt.addSingleton(
            MetroViewModelFactory(
                mapOf(
                    TrackDateRemoverScreen.Model.Factory::class to {
                        TrackDateRemoverScreen.Model.Factory { track, serviceId, start ->
                            TrackDateRemoverScreen.Model(track, serviceId, start)
                        }
                    },
                    TrackDateSelectorScreen.Model.Factory::class to {
                        TrackDateSelectorScreen.Model.Factory { track, serviceId, start ->
                            TrackDateSelectorScreen.Model(track, serviceId, start)
                        }
                    },
                ),
            ),
        )
    }
}
