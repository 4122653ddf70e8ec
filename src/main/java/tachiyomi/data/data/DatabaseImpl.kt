/*
 * Builds the database facade that hands out one generated query object per table or view, all
 * sharing one SqlDriver, and defines its schema at version 15. Creating a fresh schema is refused,
 * so a database only reaches the current layout through migrate, which walks from the stored
 * version to the target and pauses after requested versions to run caller callbacks. migrateSchema
 * holds the numbered steps as plain SQL, and each statement is awaited before the next because
 * later steps read tables, columns and triggers that earlier ones add. Column adapters given to
 * the constructor are shared by the table and view queries that decode the same columns.
 */
package tachiyomi.data.data

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import tachiyomi.data.CategoriesQueries
import tachiyomi.data.Chapters
import tachiyomi.data.ChaptersQueries
import tachiyomi.data.Database
import tachiyomi.data.Excluded_scanlatorsQueries
import tachiyomi.data.Extension_storeQueries
import tachiyomi.data.History
import tachiyomi.data.HistoryQueries
import tachiyomi.data.Manga_syncQueries
import tachiyomi.data.Mangas
import tachiyomi.data.MangasQueries
import tachiyomi.data.Mangas_categoriesQueries
import tachiyomi.data.SourcesQueries
import tachiyomi.view.HistoryViewQueries
import tachiyomi.view.LibraryViewQueries
import tachiyomi.view.UpdatesViewQueries

/**
 * Implements Database by building every query object once at construction from the same driver, so
 * all of them run through the one connection and take part in transactions opened through the
 * inherited SuspendingTransacterImpl.
 */
internal class DatabaseImpl(
  driver: SqlDriver,
  chaptersAdapter: Chapters.Adapter,
  historyAdapter: History.Adapter,
  mangasAdapter: Mangas.Adapter,
) : SuspendingTransacterImpl(driver), Database {
  override val categoriesQueries: CategoriesQueries = CategoriesQueries(driver)

  /**
   * The adapters convert custom column types; each query class that reads those columns must get
   * the same adapter instance the constructor received.
   */
  override val chaptersQueries: ChaptersQueries = ChaptersQueries(driver, chaptersAdapter)

  override val excluded_scanlatorsQueries: Excluded_scanlatorsQueries =
      Excluded_scanlatorsQueries(driver)

  override val extension_storeQueries: Extension_storeQueries = Extension_storeQueries(driver)

  override val historyQueries: HistoryQueries = HistoryQueries(driver, historyAdapter)

  /**
   * Reuses historyAdapter because the history view returns history columns that need the same
   * conversion as the table queries.
   */
  override val historyViewQueries: HistoryViewQueries = HistoryViewQueries(driver, historyAdapter)

  override val manga_syncQueries: Manga_syncQueries = Manga_syncQueries(driver)

  override val mangasQueries: MangasQueries = MangasQueries(driver, mangasAdapter)

  override val mangas_categoriesQueries: Mangas_categoriesQueries = Mangas_categoriesQueries(driver)

  override val sourcesQueries: SourcesQueries = SourcesQueries(driver)

  /**
   * Reuses mangasAdapter because libraryView selects every mangas column (M.*), so its rows decode
   * like mangas rows.
   */
  override val libraryViewQueries: LibraryViewQueries = LibraryViewQueries(driver, mangasAdapter)

  /**
   * Built without an adapter: it takes only the driver, unlike the view queries above.
   */
  override val updatesViewQueries: UpdatesViewQueries = UpdatesViewQueries(driver)

  /**
   * Schema definition whose create and migrate return deferred async results, so no SQL runs until
   * the caller awaits them.
   */
  object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
    // One above the highest migration step (14); a step N upgrades to N + 1, so a database
    // migrated through all steps reports 15.
    override val version: Long
      get() = 15

    // The call to createSchema sits inside the deferred block, so its exception surfaces when the
    // result is awaited, not when create is called.
    override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> =
        QueryResult.AsyncValue { createSchema(driver) }

    // Runs the numbered steps for one contiguous version range; migrate calls it between callbacks
    // so each callback sees the schema exactly at its version.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      migrateSchema(driver, oldVersion, newVersion)
    }

    // Splits the upgrade at callback versions. Example: oldVersion 3, newVersion 10, callbacks at
    // 5 and 12. Only 5 passes the filter, so steps 3 to 5 run via (3, 6), then the callback, then
    // steps 6 to 9 via (6, 10).
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      // Tracks the version the schema has reached so each later range starts where the previous
      // one ended.
      var lastVersion: Long = oldVersion

      // The half-open range drops callbacks at or past newVersion, and sorting makes them run in
      // ascending order whatever order they were passed in.
      callbacks
          .filter { it.afterVersion in (oldVersion..<newVersion) }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
            migrateInternal(driver, lastVersion, callback.afterVersion + 1L).await()
            callback.block(driver)
            // Advancing here stops the next range or the final range from replaying steps already
            // applied.
            lastVersion = callback.afterVersion + 1L
          }

      // Applies any steps after the last callback; with no matching callbacks this is the whole
      // upgrade from oldVersion.
      if (lastVersion < newVersion) migrateInternal(driver, lastVersion, newVersion).await()
    }
  }
}

/**
 * The schema can't be created from scratch: every create call ends in this exception, so a
 * database must already exist and is only upgraded.
 */
private fun createSchema(driver: SqlDriver): Unit = throw IllegalStateException("MangaSync requires a pre-migrated database import.")

        // Each step runs only when the range (oldVersion, newVersion] crosses its schema version.
private suspend fun migrateSchema(driver: SqlDriver, oldVersion: Long, newVersion: Long) {
            // Clamps negative scores to 0 for rows whose sync_id is 7; other rows are untouched.
            if (oldVersion <= 1L && newVersion > 1L) {
                driver.execute(
                    identifier = null,
                    sql = """
                        |UPDATE manga_sync
                        |SET score = max(score, 0)
                        |WHERE sync_id = 7
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            // Adds the version counters and is_syncing flags, then the triggers that bump version,
            // so the columns must exist before the triggers that read them are created.
            if (oldVersion <= 2L && newVersion > 2L) {
                // SQLite only allows NOT NULL on an added column when it has a default, and
                // existing rows take that default of 0.
                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE mangas ADD COLUMN version INTEGER NOT NULL DEFAULT 0
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE mangas ADD COLUMN is_syncing INTEGER NOT NULL DEFAULT 0
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE chapters ADD COLUMN version INTEGER NOT NULL DEFAULT 0
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE chapters ADD COLUMN is_syncing INTEGER NOT NULL DEFAULT 0
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Dropping first lets the CREATE below succeed even if a trigger with this name
                // already exists.
                driver.execute(
                    identifier = null,
                    sql = """
                        |DROP TRIGGER IF EXISTS update_manga_version
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Bumps a manga's version only for changes to url, description or favorite while
                // is_syncing is 0. The trigger's own update changes only version, so the compared
                // columns stay equal and it adds nothing more.
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE TRIGGER update_manga_version AFTER UPDATE ON mangas
                        |BEGIN
                        |    UPDATE mangas SET version = version + 1
                        |    WHERE _id = new._id AND new.is_syncing = 0 AND (
                        |        new.url != old.url OR
                        |        new.description != old.description OR
                        |        new.favorite != old.favorite
                        |    );
                        |END
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |DROP TRIGGER IF EXISTS update_chapter_and_manga_version
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Edits to read, bookmark or last_page_read on a chapter whose is_syncing is 0
                // bump both the chapter and its manga, but the manga only when the manga itself is
                // not syncing. Example: marking one chapter read raises both counters by 1.
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE TRIGGER update_chapter_and_manga_version AFTER UPDATE ON chapters
                        |WHEN new.is_syncing = 0 AND (
                        |    new.read != old.read OR
                        |    new.bookmark != old.bookmark OR
                        |    new.last_page_read != old.last_page_read
                        |)
                        |BEGIN
                        |    -- Update the chapter version
                        |    UPDATE chapters SET version = version + 1
                        |    WHERE _id = new._id;
                        |
                        |    -- Update the manga version
                        |    UPDATE mangas SET version = version + 1
                        |    WHERE _id = new.manga_id AND (SELECT is_syncing FROM mangas WHERE _id = new.manga_id) = 0;
                        |END
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |DROP TRIGGER IF EXISTS insert_manga_category_update_version
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Adding a manga to a category also counts as a manga change and bumps its version
                // unless the manga is syncing.
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE TRIGGER insert_manga_category_update_version AFTER INSERT ON mangas_categories
                        |BEGIN
                        |    UPDATE mangas
                        |    SET version = version + 1
                        |    WHERE _id = new.manga_id AND (SELECT is_syncing FROM mangas WHERE _id = new.manga_id) = 0;
                        |END
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            // Legacy repository table; step 11 copies its rows into extension_store and then drops
            // it.
            if (oldVersion <= 3L && newVersion > 3L) {
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE TABLE extension_repos (
                        |    base_url TEXT NOT NULL PRIMARY KEY,
                        |    name TEXT NOT NULL,
                        |    short_name TEXT,
                        |    website TEXT NOT NULL,
                        |    signing_key_fingerprint TEXT UNIQUE NOT NULL
                        |)
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 4L && newVersion > 4L) {
                // Existing rows read 0 for private after this step.
                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE manga_sync ADD COLUMN private INTEGER DEFAULT 0 NOT NULL
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 5L && newVersion > 5L) {
                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE mangas
                        |ADD notes TEXT NOT NULL DEFAULT ""
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            // Views can't be altered, so libraryView is dropped and rebuilt with its new
            // definition.
            if (oldVersion <= 6L && newVersion > 6L) {
                driver.execute(
                    identifier = null,
                    sql = """
                        |DROP VIEW IF EXISTS libraryView
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Anti-joins chapters with excluded_scanlators (keeping rows with no match) so
                // chapters from excluded scanlators are left out of every count, then groups per
                // manga. Example: 3 chapters, one from an excluded scanlator, one of the other two
                // read with at most one history row each, gives totalCount 2 and readCount 1.
                // Mangas with no chapters get 0s, categories is a comma-joined id list or '0' when
                // none, and only favorites appear.
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE VIEW libraryView AS
                        |SELECT
                        |    M.*,
                        |    coalesce(C.total, 0) AS totalCount,
                        |    coalesce(C.readCount, 0) AS readCount,
                        |    coalesce(C.latestUpload, 0) AS latestUpload,
                        |    coalesce(C.fetchedAt, 0) AS chapterFetchedAt,
                        |    coalesce(C.lastRead, 0) AS lastRead,
                        |    coalesce(C.bookmarkCount, 0) AS bookmarkCount,
                        |    coalesce(MC.categories, '0') AS categories
                        |FROM mangas M
                        |LEFT JOIN (
                        |    SELECT
                        |        chapters.manga_id,
                        |        count(*) AS total,
                        |        sum(read) AS readCount,
                        |        coalesce(max(chapters.date_upload), 0) AS latestUpload,
                        |        coalesce(max(history.last_read), 0) AS lastRead,
                        |        coalesce(max(chapters.date_fetch), 0) AS fetchedAt,
                        |        sum(chapters.bookmark) AS bookmarkCount
                        |    FROM chapters
                        |    LEFT JOIN excluded_scanlators
                        |    ON chapters.manga_id = excluded_scanlators.manga_id
                        |    AND chapters.scanlator = excluded_scanlators.scanlator
                        |    LEFT JOIN history
                        |    ON chapters._id = history.chapter_id
                        |    WHERE excluded_scanlators.scanlator IS NULL
                        |    GROUP BY chapters.manga_id
                        |) AS C
                        |ON M._id = C.manga_id
                        |LEFT JOIN (
                        |    SELECT manga_id, group_concat(category_id) AS categories
                        |    FROM mangas_categories
                        |    GROUP BY manga_id
                        |) AS MC
                        |ON MC.manga_id = M._id
                        |WHERE M.favorite = 1
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 7L && newVersion > 7L) {
                driver.execute(
                    identifier = null,
                    sql = """
                        |DROP VIEW IF EXISTS updatesView
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Lists chapters of favorite mangas that were fetched after the manga was added,
                // newest fetch first.
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE VIEW updatesView AS
                        |SELECT
                        |    mangas._id AS mangaId,
                        |    mangas.title AS mangaTitle,
                        |    chapters._id AS chapterId,
                        |    chapters.name AS chapterName,
                        |    chapters.scanlator,
                        |    chapters.url AS chapterUrl,
                        |    chapters.read,
                        |    chapters.bookmark,
                        |    chapters.last_page_read,
                        |    mangas.source,
                        |    mangas.favorite,
                        |    mangas.thumbnail_url AS thumbnailUrl,
                        |    mangas.cover_last_modified AS coverLastModified,
                        |    chapters.date_upload AS dateUpload,
                        |    chapters.date_fetch AS datefetch
                        |FROM mangas JOIN chapters
                        |ON mangas._id = chapters.manga_id
                        |WHERE favorite = 1
                        |AND date_fetch > date_added
                        |ORDER BY date_fetch DESC
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 8L && newVersion > 8L) {
                // Copies remote_id into library_id before the next statement overwrites remote_id,
                // so this order must be kept.
                driver.execute(
                    identifier = null,
                    sql = """
                        |UPDATE manga_sync SET library_id = remote_id WHERE sync_id = 3
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Keeps only the text after the last slash of remote_url. Example: 'abc/42' with
                // slashes removed is 'abc42'; rtrim of those characters leaves 'abc/'; replacing
                // 'abc/' with nothing gives '42'.
                driver.execute(
                    identifier = null,
                    sql = """
                        |UPDATE manga_sync SET remote_id = replace(remote_url, rtrim(remote_url, replace(remote_url, '/', '')), '') WHERE sync_id IN (3, 9)
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 9L && newVersion > 9L) {
                driver.execute(
                    identifier = null,
                    sql = """
                        |DROP VIEW IF EXISTS updatesView
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Same as the step 7 view plus excludedScanlator, which is NULL unless the
                // chapter's scanlator is excluded for that manga; unlike libraryView, excluded
                // rows are kept and flagged, not removed.
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE VIEW updatesView AS
                        |SELECT
                        |    mangas._id AS mangaId,
                        |    mangas.title AS mangaTitle,
                        |    chapters._id AS chapterId,
                        |    chapters.name AS chapterName,
                        |    chapters.scanlator,
                        |    chapters.url AS chapterUrl,
                        |    chapters.read,
                        |    chapters.bookmark,
                        |    chapters.last_page_read,
                        |    mangas.source,
                        |    mangas.favorite,
                        |    mangas.thumbnail_url AS thumbnailUrl,
                        |    mangas.cover_last_modified AS coverLastModified,
                        |    chapters.date_upload AS dateUpload,
                        |    chapters.date_fetch AS datefetch,
                        |    excluded_scanlators.scanlator AS excludedScanlator
                        |FROM mangas JOIN chapters
                        |ON mangas._id = chapters.manga_id
                        |LEFT JOIN excluded_scanlators
                        |ON mangas._id = excluded_scanlators.manga_id
                        |AND chapters.scanlator = excluded_scanlators.scanlator
                        |WHERE favorite = 1
                        |AND date_fetch > date_added
                        |ORDER BY date_fetch DESC
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 10L && newVersion > 10L) {
                // IF NOT EXISTS lets this step run on a database that already has any of these
                // indexes.
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE INDEX IF NOT EXISTS idx_mangas_source ON mangas(source)
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE INDEX IF NOT EXISTS idx_chapters_url ON chapters(url)
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE INDEX IF NOT EXISTS idx_mangas_categories_manga_id ON mangas_categories(manga_id)
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE INDEX IF NOT EXISTS idx_mangas_categories_category_id ON mangas_categories(category_id)
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE INDEX IF NOT EXISTS idx_excluded_scanlators_scanlator ON excluded_scanlators(scanlator)
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE INDEX IF NOT EXISTS idx_manga_sync_manga_id ON manga_sync(manga_id)
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE INDEX IF NOT EXISTS idx_history_last_read ON history(last_read)
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 11L && newVersion > 11L) {
                // Replaces extension_repos: the table is created, filled from the old one, and
                // only then is the old table dropped, so no rows are lost between statements.
                driver.execute(
                    identifier = null,
                    sql = """
                        |CREATE TABLE extension_store(
                        |    index_url TEXT NOT NULL PRIMARY KEY,
                        |    name TEXT NOT NULL,
                        |    badge_label TEXT NOT NULL,
                        |    signing_key TEXT NOT NULL,
                        |    contact_website TEXT NOT NULL,
                        |    contact_discord TEXT,
                        |    is_legacy INTEGER NOT NULL
                        |)
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                // Each old row becomes a legacy entry: base_url 'X' becomes index_url
                // 'X/repo.json', a NULL short_name falls back to name, and contact_discord is left
                // NULL.
                driver.execute(
                    identifier = null,
                    sql = """
                        |INSERT INTO extension_store(index_url, name, badge_label, signing_key, contact_website, contact_discord, is_legacy)
                        |SELECT base_url || '/repo.json', name, coalesce(short_name, name), signing_key_fingerprint, website, NULL, 1 FROM extension_repos
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |DROP TABLE extension_repos
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 12L && newVersion > 12L) {
                // Existing mangas and chapters get the literal '{}' as their memo.
                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE mangas ADD COLUMN memo BLOB NOT NULL DEFAULT '{}'
                    """.trimMargin(),
                    parameters = 0,
                ).await()

                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE chapters ADD COLUMN memo BLOB NOT NULL DEFAULT '{}'
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 13L && newVersion > 13L) {
                // Nullable with no default, so existing stores read NULL here.
                driver.execute(
                    identifier = null,
                    sql = """
                        |ALTER TABLE extension_store ADD COLUMN extension_list_url TEXT
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
            if (oldVersion <= 14L && newVersion > 14L) {
                // Doubles scores for rows whose sync_id is 3; for example, 4 becomes 8.
                driver.execute(
                    identifier = null,
                    sql = """
                        |UPDATE manga_sync
                        |SET score = score * 2
                        |WHERE sync_id = 3
                    """.trimMargin(),
                    parameters = 0,
                ).await()
            }
}
