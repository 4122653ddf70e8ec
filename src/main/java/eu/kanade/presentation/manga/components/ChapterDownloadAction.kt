package eu.kanade.presentation.manga.components

/** What the manga screen asks of the download queue for the chosen chapters. */
enum class ChapterDownloadAction {
    START,
    START_NOW,
    CANCEL,
    DELETE,
}
