package eu.kanade.presentation.more.settings.screen.browse

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class ExtensionStoresViewModel
