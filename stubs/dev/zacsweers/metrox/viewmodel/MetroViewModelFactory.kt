// Stand-in for dev.zacsweers.metrox.viewmodel.MetroViewModelFactory (metrox-viewmodel, not served by Maven
// Central): only the member the app calls, looking up a registered provider of a manually assisted factory.
package dev.zacsweers.metrox.viewmodel

import kotlin.reflect.KClass

open class MetroViewModelFactory(
    private val manualAssistedFactoryProviders: Map<KClass<*>, () -> Any>,
) {
    fun createManuallyAssistedFactory(factoryClass: KClass<*>): () -> Any =
        manualAssistedFactoryProviders[factoryClass]
            ?: throw IllegalArgumentException("No assisted factory registered for ${factoryClass.qualifiedName}")
}
