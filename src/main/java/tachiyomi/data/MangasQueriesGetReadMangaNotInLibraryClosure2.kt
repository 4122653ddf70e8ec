package tachiyomi.data

// The row maps to Mangas just as getAllManga's does.
internal val MangasQueriesGetReadMangaNotInLibraryClosure2 = MangasQueriesGetAllMangaClosure2
