package tachiyomi.data

// The row maps to Mangas just as getAllManga's does.
internal val MangasQueriesGetFavoriteBySourceIdClosure2 = MangasQueriesGetAllMangaClosure2
