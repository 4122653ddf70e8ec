package eu.kanade.tachiyomi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "app.mihon.dev";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "0.20.4-8006";
  public static final int VERSION_CODE = 30;
  public static final String COMMIT_COUNT = "8006";
  public static final String COMMIT_SHA = "6391c9376";
  public static final String BUILD_TIME = "2026-09-19T10:59:46Z";
  public static final boolean TELEMETRY_INCLUDED = false;
  public static final boolean UPDATER_ENABLED = false;
}
