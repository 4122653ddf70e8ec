package eu.kanade.tachiyomi.ui.deeplink

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class DeepLinkViewModel {
    interface Factory
}
