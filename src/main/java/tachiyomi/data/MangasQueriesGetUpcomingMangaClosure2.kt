package tachiyomi.data

// The row maps to Mangas just as getAllManga's does.
internal val MangasQueriesGetUpcomingMangaClosure2 = MangasQueriesGetAllMangaClosure2
