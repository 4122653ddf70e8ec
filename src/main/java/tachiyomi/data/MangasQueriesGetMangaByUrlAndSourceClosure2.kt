package tachiyomi.data

// The row maps to Mangas just as getAllManga's does.
internal val MangasQueriesGetMangaByUrlAndSourceClosure2 = MangasQueriesGetAllMangaClosure2
