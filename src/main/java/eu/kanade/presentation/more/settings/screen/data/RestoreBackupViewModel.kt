package eu.kanade.presentation.more.settings.screen.data

/** Named only by the dependency graph hints (metro.hints); nothing calls a member of it. */
class RestoreBackupViewModel {
    interface Factory
}
