package eu.kanade.tachiyomi.ui.reader.model

import eu.kanade.tachiyomi.source.model.SChapter

/** A chapter opened in the reader. */
class ReaderChapter(val chapter: SChapter)
