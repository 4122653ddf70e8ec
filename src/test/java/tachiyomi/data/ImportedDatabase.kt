/*
 * Builds a fresh library database for tests: importedDatabase creates the version-1 tables in a
 * new file under the app's files directory, marks the file as version 1, closes it, and then hands
 * its path to openDatabase, whose Database the caller gets. VERSION_1_TABLES holds the schema as
 * one string that is split into single statements.
 */
package tachiyomi.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

/** Opens an empty imported library database (schema version 1, migrated on first use) in the app's files. */
fun importedDatabase(context: Context, name: String): Database {
    // Deleting any file left by an earlier call with the same name makes each database start with
    // empty tables; mkdirs allows a name with subdirectories.
    val file = File(context.filesDir, name).apply { parentFile!!.mkdirs(); delete() }
    // Statements are split at each semicolon followed by a newline and blank pieces are dropped;
    // use closes this raw handle before openDatabase reopens the file, and a failing statement
    // throws out of here.
    SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
        VERSION_1_TABLES.split(";\n").filter { it.isNotBlank() }.forEach(db::execSQL)
        // Without this, SQLite reports user_version 0 for the new file.
        db.version = 1
    }
    return openDatabase(file.path)
}

/** The tables that the queries read, at their version-1 columns. */
internal val VERSION_1_TABLES = """
CREATE TABLE mangas(_id INTEGER NOT NULL PRIMARY KEY, source INTEGER NOT NULL, url TEXT NOT NULL, artist TEXT, author TEXT,
    description TEXT, genre TEXT, title TEXT NOT NULL, status INTEGER NOT NULL, thumbnail_url TEXT, favorite INTEGER NOT NULL,
    last_update INTEGER, next_update INTEGER, initialized INTEGER NOT NULL, viewer INTEGER NOT NULL, chapter_flags INTEGER NOT NULL,
    cover_last_modified INTEGER NOT NULL, date_added INTEGER NOT NULL, update_strategy INTEGER NOT NULL DEFAULT 0,
    calculate_interval INTEGER NOT NULL DEFAULT 0, last_modified_at INTEGER NOT NULL DEFAULT 0, favorite_modified_at INTEGER);
CREATE TABLE chapters(_id INTEGER NOT NULL PRIMARY KEY, manga_id INTEGER NOT NULL, url TEXT NOT NULL, name TEXT NOT NULL,
    scanlator TEXT, read INTEGER NOT NULL, bookmark INTEGER NOT NULL, last_page_read INTEGER NOT NULL, chapter_number REAL NOT NULL,
    source_order INTEGER NOT NULL, date_fetch INTEGER NOT NULL, date_upload INTEGER NOT NULL, last_modified_at INTEGER NOT NULL DEFAULT 0);
CREATE TABLE categories(_id INTEGER NOT NULL PRIMARY KEY, name TEXT NOT NULL, sort INTEGER NOT NULL, flags INTEGER NOT NULL);
CREATE TABLE mangas_categories(_id INTEGER NOT NULL PRIMARY KEY, manga_id INTEGER NOT NULL, category_id INTEGER NOT NULL);
CREATE TABLE history(_id INTEGER NOT NULL PRIMARY KEY, chapter_id INTEGER NOT NULL UNIQUE, last_read INTEGER, time_read INTEGER NOT NULL);
CREATE TABLE manga_sync(_id INTEGER NOT NULL PRIMARY KEY, manga_id INTEGER NOT NULL, sync_id INTEGER NOT NULL, remote_id INTEGER NOT NULL,
    library_id INTEGER, title TEXT NOT NULL, last_chapter_read REAL NOT NULL, total_chapters INTEGER NOT NULL, status INTEGER NOT NULL,
    score REAL NOT NULL, remote_url TEXT NOT NULL, start_date INTEGER NOT NULL, finish_date INTEGER NOT NULL, UNIQUE (manga_id, sync_id));
CREATE TABLE excluded_scanlators(manga_id INTEGER NOT NULL, scanlator TEXT NOT NULL)
"""
