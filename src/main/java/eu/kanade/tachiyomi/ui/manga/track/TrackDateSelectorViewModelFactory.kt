/*
 * Lets Android's ViewModelProvider build the TrackDateSelectorScreen model, whose assisted factory
 * needs values from the screen instance. The screen is held at construction, and each create call
 * asks Metro for a fresh Model.Factory before building the model.
 */
package eu.kanade.tachiyomi.ui.manga.track

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import dev.zacsweers.metrox.viewmodel.MetroViewModelFactory
import kotlin.reflect.KClass
import kotlin.reflect.cast

class TrackDateSelectorViewModelFactory(
    private val metroFactory: MetroViewModelFactory,
    private val screen: TrackDateSelectorScreen,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // Builds the screen model through its assisted factory with the screen's arguments
        val provider = metroFactory.createManuallyAssistedFactory(TrackDateSelectorScreen.Model.Factory::class)
        val modelFactory = provider() as TrackDateSelectorScreen.Model.Factory
        // The cast throws a ClassCastException when the requested class is not a supertype of
        // TrackDateSelectorScreen.Model.
        return modelClass.cast(
            modelFactory.create(screen.track, screen.serviceId, screen.start),
        )
    }
}
