package tachiyomi.data

// The row maps to Mangas just as getAllManga's does.
internal val MangasQueriesInsertNetworkMangaClosure2 = MangasQueriesGetAllMangaClosure2
