package tachiyomi.i18n;

public final class R {

  private R() {}

  public static final class xml {

    private xml() {}

    public static int locales_config = 2132082688;
  }

  public static final class string {

    private string() {}

    public static int about_dont_kill_my_app = 2131886107;

    public static int action_add = 2131886108;

    public static int action_addExtensionStore = 2131886109;

    public static int action_add_anyway = 2131886110;

    public static int action_add_category = 2131886111;

    public static int action_apply = 2131886112;

    public static int action_asc = 2131886113;

    public static int action_bar_up_description = 2131886114;

    public static int action_bookmark = 2131886115;

    public static int action_cancel = 2131886116;

    public static int action_cancel_all = 2131886117;

    public static int action_close = 2131886118;

    public static int action_copy_link = 2131886119;

    public static int action_copy_to_clipboard = 2131886120;

    public static int action_create = 2131886121;

    public static int action_delete = 2131886122;

    public static int action_desc = 2131886123;

    public static int action_disable = 2131886124;

    public static int action_disable_all = 2131886125;

    public static int action_display = 2131886126;

    public static int action_display_comfortable_grid = 2131886127;

    public static int action_display_cover_only_grid = 2131886128;

    public static int action_display_download_badge = 2131886129;

    public static int action_display_grid = 2131886130;

    public static int action_display_language_badge = 2131886131;

    public static int action_display_list = 2131886132;

    public static int action_display_local_badge = 2131886133;

    public static int action_display_mode = 2131886134;

    public static int action_display_show_continue_reading_button = 2131886135;

    public static int action_display_show_number_of_items = 2131886136;

    public static int action_display_show_tabs = 2131886137;

    public static int action_display_unread_badge = 2131886138;

    public static int action_download = 2131886139;

    public static int action_edit = 2131886140;

    public static int action_edit_categories = 2131886141;

    public static int action_edit_cover = 2131886142;

    public static int action_edit_notes = 2131886143;

    public static int action_enable_all = 2131886144;

    public static int action_filter = 2131886145;

    public static int action_filter_bookmarked = 2131886146;

    public static int action_filter_empty = 2131886147;

    public static int action_filter_excluded_scanlators = 2131886148;

    public static int action_filter_interval_custom = 2131886149;

    public static int action_filter_tracked = 2131886150;

    public static int action_filter_unread = 2131886151;

    public static int action_global_search = 2131886152;

    public static int action_global_search_hint = 2131886153;

    public static int action_global_search_query = 2131886154;

    public static int action_install = 2131886155;

    public static int action_mark_as_read = 2131886156;

    public static int action_mark_as_unread = 2131886157;

    public static int action_mark_previous_as_read = 2131886158;

    public static int action_menu = 2131886159;

    public static int action_menu_overflow_description = 2131886160;

    public static int action_migrate = 2131886161;

    public static int action_move_category = 2131886162;

    public static int action_move_to_bottom = 2131886163;

    public static int action_move_to_bottom_all_for_series = 2131886164;

    public static int action_move_to_top = 2131886165;

    public static int action_move_to_top_all_for_series = 2131886166;

    public static int action_newest = 2131886167;

    public static int action_next_chapter = 2131886168;

    public static int action_not_now = 2131886169;

    public static int action_notes = 2131886170;

    public static int action_ok = 2131886171;

    public static int action_oldest = 2131886172;

    public static int action_open_in_browser = 2131886173;

    public static int action_open_in_web_view = 2131886174;

    public static int action_open_log = 2131886175;

    public static int action_open_random_manga = 2131886176;

    public static int action_open_repo = 2131886177;

    public static int action_order_by_chapter_number = 2131886178;

    public static int action_order_by_upload_date = 2131886179;

    public static int action_pause = 2131886180;

    public static int action_pin = 2131886181;

    public static int action_previous_chapter = 2131886182;

    public static int action_remove = 2131886183;

    public static int action_remove_bookmark = 2131886184;

    public static int action_remove_everything = 2131886185;

    public static int action_rename_category = 2131886186;

    public static int action_reset = 2131886187;

    public static int action_restore = 2131886188;

    public static int action_resume = 2131886189;

    public static int action_retry = 2131886190;

    public static int action_revert_to_default = 2131886191;

    public static int action_save = 2131886192;

    public static int action_search = 2131886193;

    public static int action_search_hint = 2131886194;

    public static int action_search_settings = 2131886195;

    public static int action_select_all = 2131886196;

    public static int action_select_inverse = 2131886197;

    public static int action_set_interval = 2131886198;

    public static int action_settings = 2131886199;

    public static int action_share = 2131886200;

    public static int action_show_errors = 2131886201;

    public static int action_show_manga = 2131886202;

    public static int action_sort = 2131886203;

    public static int action_sort_alpha = 2131886204;

    public static int action_sort_chapter_fetch_date = 2131886205;

    public static int action_sort_count = 2131886206;

    public static int action_sort_date_added = 2131886207;

    public static int action_sort_last_manga_update = 2131886208;

    public static int action_sort_last_read = 2131886209;

    public static int action_sort_latest_chapter = 2131886210;

    public static int action_sort_next_updated = 2131886211;

    public static int action_sort_random = 2131886212;

    public static int action_sort_total = 2131886213;

    public static int action_sort_tracker_score = 2131886214;

    public static int action_sort_unread_count = 2131886215;

    public static int action_start = 2131886216;

    public static int action_start_downloading_now = 2131886217;

    public static int action_toggle_private_off = 2131886218;

    public static int action_toggle_private_on = 2131886219;

    public static int action_track = 2131886220;

    public static int action_undo = 2131886221;

    public static int action_unpin = 2131886222;

    public static int action_update_category = 2131886223;

    public static int action_update_library = 2131886224;

    public static int action_view_chapters = 2131886225;

    public static int action_view_upcoming = 2131886226;

    public static int action_web_view = 2131886227;

    public static int action_webview_back = 2131886228;

    public static int action_webview_close_tab = 2131886229;

    public static int action_webview_forward = 2131886230;

    public static int action_webview_refresh = 2131886231;

    public static int add_to_library = 2131886232;

    public static int add_tracking = 2131886233;

    public static int all = 2131886234;

    public static int also_set_chapter_settings_for_library = 2131886235;

    public static int app_name = 2131886239;

    public static int app_not_available = 2131886240;

    public static int app_settings = 2131886241;

    public static int appwidget_unavailable_locked = 2131886243;

    public static int appwidget_updates_description = 2131886244;

    public static int are_you_sure = 2131886245;

    public static int artist = 2131886246;

    public static int author = 2131886247;

    public static int auto_download_while_reading = 2131886248;

    public static int automatic_background = 2131886249;

    public static int available_disk_space_info = 2131886250;

    public static int backup_choice = 2131886251;

    public static int backup_created = 2131886252;

    public static int backup_in_progress = 2131886253;

    public static int backup_info = 2131886254;

    public static int backup_restore_content_full = 2131886255;

    public static int backup_restore_missing_sources = 2131886256;

    public static int backup_restore_missing_trackers = 2131886257;

    public static int battery_optimization_disabled = 2131886258;

    public static int battery_optimization_setting_activity_not_found = 2131886259;

    public static int black_background = 2131886262;

    public static int browse = 2131886274;

    public static int cache_delete_error = 2131886275;

    public static int cache_deleted = 2131886276;

    public static int cancel_all_for_series = 2131886284;

    public static int cancelled = 2131886285;

    public static int cant_open_last_read_chapter = 2131886286;

    public static int categories = 2131886287;

    public static int categorized_display_settings = 2131886288;

    public static int channel_common = 2131886289;

    public static int channel_complete = 2131886290;

    public static int channel_errors = 2131886291;

    public static int channel_ext_updates = 2131886292;

    public static int channel_new_chapters = 2131886293;

    public static int channel_progress = 2131886294;

    public static int chapter_downloading_progress = 2131886295;

    public static int chapter_error = 2131886296;

    public static int chapter_not_found = 2131886297;

    public static int chapter_paused = 2131886298;

    public static int chapter_progress = 2131886299;

    public static int chapter_settings = 2131886300;

    public static int chapter_settings_updated = 2131886301;

    public static int chapters = 2131886302;

    public static int charging = 2131886306;

    public static int check_for_updates = 2131886307;

    public static int clear_database_completed = 2131886308;

    public static int clear_database_history_warning = 2131886309;

    public static int clear_database_source_item_count = 2131886310;

    public static int clear_database_text = 2131886311;

    public static int clear_db_exclude_read = 2131886312;

    public static int clear_history_completed = 2131886313;

    public static int clear_history_confirmation = 2131886314;

    public static int clipboard_copy_error = 2131886316;

    public static int color_filter_a_value = 2131886319;

    public static int color_filter_b_value = 2131886320;

    public static int color_filter_g_value = 2131886321;

    public static int color_filter_r_value = 2131886322;

    public static int complete_list = 2131886323;

    public static int completed = 2131886324;

    public static int confirm_delete_chapters = 2131886325;

    public static int confirm_lock_change = 2131886327;

    public static int confirm_set_chapter_settings = 2131886328;

    public static int confirm_set_image_as_cover = 2131886329;

    public static int confirm_tracker_update = 2131886330;

    public static int connected_to_wifi = 2131886331;

    public static int considering = 2131886332;

    public static int content_warnings_info = 2131886333;

    public static int cookies_cleared = 2131886334;

    public static int copied_to_clipboard = 2131886335;

    public static int copied_to_clipboard_plain = 2131886336;

    public static int copy = 2131886337;

    public static int cover_saved = 2131886338;

    public static int cover_updated = 2131886339;

    public static int crash_screen_description = 2131886340;

    public static int crash_screen_restart_application = 2131886341;

    public static int crash_screen_title = 2131886342;

    public static int create_backup_file_error = 2131886343;

    public static int creating_backup = 2131886344;

    public static int creating_backup_error = 2131886345;

    public static int custom_cover = 2131886346;

    public static int custom_filter = 2131886347;

    public static int cutout_mode_avoid = 2131886348;

    public static int cutout_mode_ignore = 2131886349;

    public static int cutout_mode_shift = 2131886350;

    public static int database_clean = 2131886351;

    public static int date = 2131886352;

    public static int day_short = 2131886353;

    public static int decode_image_error = 2131886354;

    public static int default_category = 2131886355;

    public static int default_category_summary = 2131886356;

    public static int delete_category = 2131886360;

    public static int delete_category_confirmation = 2131886361;

    public static int delete_downloaded = 2131886362;

    public static int delete_downloads_for_manga = 2131886363;

    public static int description_placeholder = 2131886364;

    public static int dialog_with_checkbox_remove_description = 2131886365;

    public static int dialog_with_checkbox_reset = 2131886366;

    public static int disabled = 2131886367;

    public static int disabled_nav = 2131886368;

    public static int display_mode_chapter = 2131886369;

    public static int donationCampaign_contactPlatform = 2131886370;

    public static int donationCampaign_dismiss = 2131886371;

    public static int donationCampaign_paragraph1 = 2131886372;

    public static int donationCampaign_paragraph2 = 2131886373;

    public static int donationCampaign_paragraph3 = 2131886374;

    public static int donationCampaign_title = 2131886375;

    public static int double_tap_anim_speed_0 = 2131886376;

    public static int double_tap_anim_speed_fast = 2131886377;

    public static int double_tap_anim_speed_normal = 2131886378;

    public static int download_ahead = 2131886379;

    public static int download_ahead_info = 2131886380;

    public static int download_bookmarked = 2131886381;

    public static int download_cache_invalidated = 2131886382;

    public static int download_insufficient_space = 2131886383;

    public static int download_notifier_cache_renewal = 2131886384;

    public static int download_notifier_download_paused = 2131886385;

    public static int download_notifier_downloader_title = 2131886386;

    public static int download_notifier_no_network = 2131886387;

    public static int download_notifier_split_page_not_found = 2131886388;

    public static int download_notifier_split_page_path_not_found = 2131886389;

    public static int download_notifier_text_only_wifi = 2131886390;

    public static int download_notifier_title_error = 2131886391;

    public static int download_notifier_unknown_error = 2131886392;

    public static int download_queue_error = 2131886393;

    public static int download_queue_size_warning = 2131886394;

    public static int download_unread = 2131886395;

    public static int downloaded_chapters = 2131886396;

    public static int downloaded_only_summary = 2131886397;

    public static int downloading_with_progress = 2131886398;

    public static int dropped = 2131886400;

    public static int dual_page_view_always = 2131886401;

    public static int dual_page_view_never = 2131886402;

    public static int dual_page_view_wide = 2131886403;

    public static int edge_nav = 2131886404;

    public static int email = 2131886405;

    public static int empty_backup_error = 2131886406;

    public static int empty_screen = 2131886407;

    public static int enhanced_services = 2131886408;

    public static int enhanced_services_not_installed = 2131886409;

    public static int enhanced_tracking_info = 2131886410;

    public static int error_category_exists = 2131886412;

    public static int error_no_match = 2131886414;

    public static int error_saving_cover = 2131886415;

    public static int error_saving_picture = 2131886416;

    public static int error_sharing_cover = 2131886417;

    public static int error_user_agent_string_blank = 2131886418;

    public static int error_user_agent_string_invalid = 2131886419;

    public static int exception_http = 2131886420;

    public static int exception_offline = 2131886421;

    public static int exception_unknown_host = 2131886422;

    public static int exclude = 2131886423;

    public static int exclude_scanlators = 2131886424;

    public static int export = 2131886426;

    public static int ext_app_info = 2131886428;

    public static int ext_confirm_remove = 2131886429;

    public static int ext_content_warning_mixed = 2131886430;

    public static int ext_content_warning_mixed_description = 2131886431;

    public static int ext_content_warning_nsfw = 2131886432;

    public static int ext_content_warning_nsfw_description = 2131886433;

    public static int ext_content_warning_safe = 2131886434;

    public static int ext_copy_stacktrace = 2131886435;

    public static int ext_downloading = 2131886436;

    public static int ext_filtered = 2131886437;

    public static int ext_filtered_message = 2131886438;

    public static int ext_info_language = 2131886439;

    public static int ext_info_version = 2131886440;

    public static int ext_info_warning = 2131886441;

    public static int ext_install = 2131886442;

    public static int ext_install_service_notif = 2131886443;

    public static int ext_installed = 2131886444;

    public static int ext_installer_legacy = 2131886445;

    public static int ext_installer_packageinstaller = 2131886446;

    public static int ext_installer_pref = 2131886447;

    public static int ext_installer_private = 2131886448;

    public static int ext_installer_shizuku = 2131886449;

    public static int ext_installer_shizuku_stopped = 2131886450;

    public static int ext_installer_shizuku_unavailable_dialog = 2131886451;

    public static int ext_installing = 2131886452;

    public static int ext_load_failed_message = 2131886453;

    public static int ext_malformed_message = 2131886454;

    public static int ext_not_loaded = 2131886455;

    public static int ext_not_loaded_dialog = 2131886456;

    public static int ext_obsolete = 2131886457;

    public static int ext_pending = 2131886458;

    public static int ext_permission_install_apps_warning = 2131886459;

    public static int ext_remove = 2131886460;

    public static int ext_revoke_trust = 2131886461;

    public static int ext_trust = 2131886462;

    public static int ext_uninstall = 2131886463;

    public static int ext_unsigned_message = 2131886464;

    public static int ext_unsupported_message = 2131886465;

    public static int ext_untrusted = 2131886466;

    public static int ext_update = 2131886467;

    public static int ext_update_all = 2131886468;

    public static int ext_updates_pending = 2131886469;

    public static int extensionStores = 2131886470;

    public static int extensionStoresScreen_addStoreDeeplink_bodyText = 2131886471;

    public static int extensionStoresScreen_addStoreInput_inputLabel = 2131886472;

    public static int extensionStoresScreen_addStore_alreadyExists = 2131886473;

    public static int extensionStoresScreen_addStore_processing = 2131886474;

    public static int extensionStoresScreen_addStore_title = 2131886475;

    public static int extensionStoresScreen_deleteStore_body = 2131886476;

    public static int extensionStoresScreen_deleteStore_title = 2131886477;

    public static int extensionStoresScreen_emptyLabel = 2131886478;

    public static int extension_api_error = 2131886479;

    public static int fdroid_warning = 2131886484;

    public static int fifth_to_last = 2131886485;

    public static int file_null_uri_error = 2131886486;

    public static int file_picker_error = 2131886487;

    public static int file_picker_uri_permission_unsupported = 2131886488;

    public static int file_select_backup = 2131886489;

    public static int file_select_cover = 2131886490;

    public static int filter_mode_darken = 2131886491;

    public static int filter_mode_lighten = 2131886492;

    public static int filter_mode_multiply = 2131886493;

    public static int filter_mode_overlay = 2131886494;

    public static int filter_mode_screen = 2131886495;

    public static int firebase_summary = 2131886506;

    public static int fourth_to_last = 2131886507;

    public static int getting_started_guide = 2131886511;

    public static int gray_background = 2131886515;

    public static int has_results = 2131886516;

    public static int help_translate = 2131886517;

    public static int hide_notification_content = 2131886519;

    public static int history = 2131886520;

    public static int hour_short = 2131886521;

    public static int in_library = 2131886523;

    public static int include = 2131886525;

    public static int information_cloudflare_bypass_failure = 2131886527;

    public static int information_cloudflare_help = 2131886528;

    public static int information_empty_category = 2131886529;

    public static int information_empty_category_dialog = 2131886530;

    public static int information_empty_library = 2131886531;

    public static int information_no_downloads = 2131886532;

    public static int information_no_entries_found = 2131886533;

    public static int information_no_manga_category = 2131886534;

    public static int information_no_recent = 2131886535;

    public static int information_no_recent_manga = 2131886536;

    public static int information_required_plain = 2131886537;

    public static int information_webview_outdated = 2131886538;

    public static int information_webview_required = 2131886539;

    public static int internal_error = 2131886540;

    public static int intervals_header = 2131886541;

    public static int invalid_backup_file = 2131886542;

    public static int invalid_backup_file_error = 2131886543;

    public static int invalid_backup_file_json = 2131886544;

    public static int invalid_backup_file_missing_manga = 2131886545;

    public static int invalid_backup_file_unknown = 2131886546;

    public static int invalid_location = 2131886547;

    public static int kindlish_nav = 2131886549;

    public static int l_nav = 2131886550;

    public static int label_auto = 2131886551;

    public static int label_background_activity = 2131886552;

    public static int label_backup = 2131886553;

    public static int label_completed_titles = 2131886554;

    public static int label_data = 2131886555;

    public static int label_data_storage = 2131886556;

    public static int label_default = 2131886557;

    public static int label_download_queue = 2131886558;

    public static int label_downloaded = 2131886559;

    public static int label_downloaded_only = 2131886560;

    public static int label_extension_info = 2131886561;

    public static int label_extensions = 2131886562;

    public static int label_help = 2131886563;

    public static int label_library = 2131886564;

    public static int label_local = 2131886565;

    public static int label_mean_score = 2131886566;

    public static int label_migration = 2131886567;

    public static int label_more = 2131886568;

    public static int label_network = 2131886569;

    public static int label_overview_section = 2131886570;

    public static int label_read_chapters = 2131886571;

    public static int label_read_duration = 2131886572;

    public static int label_recent_manga = 2131886573;

    public static int label_recent_updates = 2131886574;

    public static int label_settings = 2131886575;

    public static int label_sources = 2131886576;

    public static int label_started = 2131886577;

    public static int label_stats = 2131886578;

    public static int label_support_us = 2131886579;

    public static int label_titles_in_global_update = 2131886580;

    public static int label_titles_section = 2131886581;

    public static int label_total_chapters = 2131886582;

    public static int label_tracked_titles = 2131886583;

    public static int label_tracker_section = 2131886584;

    public static int label_upcoming = 2131886585;

    public static int label_used = 2131886586;

    public static int label_warning = 2131886587;

    public static int landscape = 2131886588;

    public static int last_auto_backup_info = 2131886589;

    public static int last_read_chapter = 2131886590;

    public static int last_used_source = 2131886591;

    public static int latest = 2131886592;

    public static int learn_more = 2131886593;

    public static int left_to_right_viewer = 2131886594;

    public static int library_errors_help = 2131886595;

    public static int library_exported = 2131886596;

    public static int library_list = 2131886597;

    public static int library_sync_complete = 2131886598;

    public static int licensed = 2131886599;

    public static int licenses = 2131886600;

    public static int loader_not_implemented_error = 2131886601;

    public static int loading = 2131886602;

    public static int local_filter_order_by = 2131886603;

    public static int local_invalid_format = 2131886604;

    public static int local_source = 2131886605;

    public static int local_source_help_guide = 2131886606;

    public static int lock_always = 2131886607;

    public static int lock_never = 2131886608;

    public static int lock_when_idle = 2131886609;

    public static int lock_with_biometrics = 2131886610;

    public static int logging_in = 2131886611;

    public static int login = 2131886612;

    public static int login_success = 2131886613;

    public static int login_title = 2131886614;

    public static int logout = 2131886615;

    public static int logout_success = 2131886616;

    public static int logout_title = 2131886617;

    public static int manga = 2131886710;

    public static int manga_added_library = 2131886711;

    public static int manga_cover = 2131886712;

    public static int manga_display_interval_title = 2131886713;

    public static int manga_display_modified_interval_title = 2131886714;

    public static int manga_download = 2131886715;

    public static int manga_from_library = 2131886716;

    public static int manga_info_collapse = 2131886717;

    public static int manga_info_expand = 2131886718;

    public static int manga_interval_custom_amount = 2131886719;

    public static int manga_interval_expected_update = 2131886720;

    public static int manga_interval_expected_update_null = 2131886721;

    public static int manga_interval_expected_update_soon = 2131886722;

    public static int manga_removed_library = 2131886723;

    public static int manga_tracking_tab = 2131886724;

    public static int migrate = 2131886753;

    public static int migrationConfigScreen_additionalSearchQueryLabel = 2131886754;

    public static int migrationConfigScreen_additionalSearchQuerySupportingText = 2131886755;

    public static int migrationConfigScreen_availableHeader = 2131886756;

    public static int migrationConfigScreen_continueButtonText = 2131886757;

    public static int migrationConfigScreen_dataToMigrateHeader = 2131886758;

    public static int migrationConfigScreen_deepSearchModeSubtitle = 2131886759;

    public static int migrationConfigScreen_deepSearchModeTitle = 2131886760;

    public static int migrationConfigScreen_enhancedOptionsWarning = 2131886761;

    public static int migrationConfigScreen_hideUnmatchedTitle = 2131886762;

    public static int migrationConfigScreen_hideWithoutUpdatesSubtitle = 2131886763;

    public static int migrationConfigScreen_hideWithoutUpdatesTitle = 2131886764;

    public static int migrationConfigScreen_prioritizeByChaptersSubtitle = 2131886765;

    public static int migrationConfigScreen_prioritizeByChaptersTitle = 2131886766;

    public static int migrationConfigScreen_removeDownloadsTitle = 2131886767;

    public static int migrationConfigScreen_selectAllLabel = 2131886768;

    public static int migrationConfigScreen_selectEnabledLabel = 2131886769;

    public static int migrationConfigScreen_selectNoneLabel = 2131886770;

    public static int migrationConfigScreen_selectPinnedLabel = 2131886771;

    public static int migrationConfigScreen_selectedHeader = 2131886772;

    public static int migrationListScreenTitle = 2131886773;

    public static int migrationListScreenTitleWithProgress = 2131886774;

    public static int migrationListScreen_copyActionLabel = 2131886775;

    public static int migrationListScreen_copyNowActionLabel = 2131886776;

    public static int migrationListScreen_exitDialogTitle = 2131886777;

    public static int migrationListScreen_exitDialog_cancelLabel = 2131886778;

    public static int migrationListScreen_exitDialog_stopLabel = 2131886779;

    public static int migrationListScreen_latestChapterLabel = 2131886780;

    public static int migrationListScreen_matchWithoutChapterToast = 2131886781;

    public static int migrationListScreen_migrateActionLabel = 2131886782;

    public static int migrationListScreen_migrateDialog_cancelLabel = 2131886783;

    public static int migrationListScreen_migrateDialog_copyLabel = 2131886784;

    public static int migrationListScreen_migrateDialog_migrateLabel = 2131886785;

    public static int migrationListScreen_migrateNowActionLabel = 2131886786;

    public static int migrationListScreen_noMatchFoundText = 2131886787;

    public static int migrationListScreen_progressDialog_cancelLabel = 2131886788;

    public static int migrationListScreen_searchManuallyActionLabel = 2131886789;

    public static int migrationListScreen_skipActionLabel = 2131886790;

    public static int migrationListScreen_unknownLatestChapter = 2131886791;

    public static int migration_dialog_what_to_include = 2131886792;

    public static int migration_help_guide = 2131886793;

    public static int migration_selection_prompt = 2131886794;

    public static int minute_short = 2131886795;

    public static int missing_storage_permission = 2131886796;

    public static int multi_lang = 2131886869;

    public static int myanimelist_relogin = 2131886870;

    public static int name = 2131886871;

    public static int nav_zone_left = 2131886874;

    public static int nav_zone_next = 2131886875;

    public static int nav_zone_prev = 2131886876;

    public static int nav_zone_right = 2131886877;

    public static int network_not_metered = 2131886879;

    public static int no_chapters_error = 2131886880;

    public static int no_location_set = 2131886881;

    public static int no_more_results = 2131886882;

    public static int no_next_chapter = 2131886883;

    public static int no_pinned_sources = 2131886884;

    public static int no_results_found = 2131886885;

    public static int no_scanlators_found = 2131886886;

    public static int non_library_settings = 2131886887;

    public static int none = 2131886888;

    public static int not_applicable = 2131886889;

    public static int not_installed = 2131886890;

    public static int not_selected = 2131886891;

    public static int notes_placeholder = 2131886893;

    public static int notification_chapters_multiple = 2131886894;

    public static int notification_chapters_single = 2131886895;

    public static int notification_chapters_single_and_more = 2131886896;

    public static int notification_cover_update_failed = 2131886897;

    public static int notification_first_add_to_library = 2131886898;

    public static int notification_incognito_text = 2131886899;

    public static int notification_new_chapters = 2131886900;

    public static int notification_size_warning = 2131886901;

    public static int notification_updating_progress = 2131886902;

    public static int obsolete_extension_message = 2131886903;

    public static int off = 2131886904;

    public static int on = 2131886905;

    public static int on_hiatus = 2131886906;

    public static int on_hold = 2131886907;

    public static int on_hold_list = 2131886908;

    public static int onboarding_action_finish = 2131886909;

    public static int onboarding_action_next = 2131886910;

    public static int onboarding_action_skip = 2131886911;

    public static int onboarding_description = 2131886912;

    public static int onboarding_guides_new_user = 2131886913;

    public static int onboarding_guides_returning_user = 2131886914;

    public static int onboarding_heading = 2131886915;

    public static int onboarding_permission_action_grant = 2131886916;

    public static int onboarding_permission_analytics = 2131886917;

    public static int onboarding_permission_analytics_description = 2131886918;

    public static int onboarding_permission_crashlytics = 2131886919;

    public static int onboarding_permission_crashlytics_description = 2131886920;

    public static int onboarding_permission_ignore_battery_opts = 2131886921;

    public static int onboarding_permission_ignore_battery_opts_description = 2131886922;

    public static int onboarding_permission_install_apps = 2131886923;

    public static int onboarding_permission_install_apps_description = 2131886924;

    public static int onboarding_permission_notifications = 2131886925;

    public static int onboarding_permission_notifications_description = 2131886926;

    public static int onboarding_storage_action_select = 2131886927;

    public static int onboarding_storage_help_action = 2131886928;

    public static int onboarding_storage_help_info = 2131886929;

    public static int onboarding_storage_info = 2131886930;

    public static int onboarding_storage_selection_required = 2131886931;

    public static int ongoing = 2131886932;

    public static int other_source = 2131886933;

    public static int overlay_header = 2131886934;

    public static int page_list_empty_error = 2131886935;

    public static int pager_viewer = 2131886936;

    public static int password = 2131886937;

    public static int paused = 2131886943;

    public static int picture_saved = 2131886944;

    public static int pinned_sources = 2131886945;

    public static int plan_to_read = 2131886946;

    public static int popular = 2131886947;

    public static int portrait = 2131886948;

    public static int possible_duplicates_summary = 2131886949;

    public static int possible_duplicates_title = 2131886950;

    public static int pref_acra_summary = 2131886951;

    public static int pref_advanced_summary = 2131886952;

    public static int pref_allowed_content_warnings = 2131886953;

    public static int pref_always_show_chapter_transition = 2131886954;

    public static int pref_app_language = 2131886955;

    public static int pref_app_theme = 2131886956;

    public static int pref_appearance_summary = 2131886957;

    public static int pref_apply_content_warnings_to_installed = 2131886958;

    public static int pref_apply_content_warnings_to_installed_summary = 2131886959;

    public static int pref_auto_clear_chapter_cache = 2131886960;

    public static int pref_auto_update_manga_on_mark_read = 2131886961;

    public static int pref_auto_update_manga_sync = 2131886962;

    public static int pref_backup_interval = 2131886963;

    public static int pref_backup_summary = 2131886964;

    public static int pref_behavior = 2131886965;

    public static int pref_browse_summary = 2131886966;

    public static int pref_category_about = 2131886967;

    public static int pref_category_advanced = 2131886968;

    public static int pref_category_appearance = 2131886969;

    public static int pref_category_auto_download = 2131886970;

    public static int pref_category_delete_chapters = 2131886971;

    public static int pref_category_display = 2131886972;

    public static int pref_category_downloads = 2131886973;

    public static int pref_category_extensions = 2131886974;

    public static int pref_category_for_this_series = 2131886975;

    public static int pref_category_general = 2131886976;

    public static int pref_category_library = 2131886977;

    public static int pref_category_library_update = 2131886978;

    public static int pref_category_reader = 2131886979;

    public static int pref_category_reading = 2131886980;

    public static int pref_category_reading_mode = 2131886981;

    public static int pref_category_security = 2131886982;

    public static int pref_category_text_reader = 2131886983;

    public static int pref_category_theme = 2131886984;

    public static int pref_category_tracking = 2131886985;

    public static int pref_chapter_swipe_end = 2131886986;

    public static int pref_chapter_swipe_start = 2131886987;

    public static int pref_clear_chapter_cache = 2131886988;

    public static int pref_clear_cookies = 2131886989;

    public static int pref_clear_database = 2131886990;

    public static int pref_clear_database_summary = 2131886991;

    public static int pref_clear_history = 2131886992;

    public static int pref_clear_webview_data = 2131886993;

    public static int pref_color_filter_mode = 2131886994;

    public static int pref_continuous_gap = 2131886995;

    public static int pref_continuous_minwidth = 2131886996;

    public static int pref_create_backup = 2131886997;

    public static int pref_create_backup_summ = 2131886998;

    public static int pref_create_folder_per_manga = 2131886999;

    public static int pref_create_folder_per_manga_summary = 2131887000;

    public static int pref_crop_borders = 2131887001;

    public static int pref_custom_brightness = 2131887002;

    public static int pref_custom_color_filter = 2131887003;

    public static int pref_cutout_mode = 2131887004;

    public static int pref_cutout_mode_dual = 2131887005;

    public static int pref_cutout_short = 2131887006;

    public static int pref_dark_theme_pure_black = 2131887007;

    public static int pref_date_format = 2131887008;

    public static int pref_debug_info = 2131887009;

    public static int pref_disable_battery_optimization = 2131887010;

    public static int pref_disable_battery_optimization_summary = 2131887011;

    public static int pref_disallow_non_ascii_filenames = 2131887012;

    public static int pref_disallow_non_ascii_filenames_details = 2131887013;

    public static int pref_display_images_description = 2131887014;

    public static int pref_display_profile = 2131887015;

    public static int pref_dns_over_https = 2131887016;

    public static int pref_double_tap_anim_speed = 2131887017;

    public static int pref_double_tap_zoom = 2131887018;

    public static int pref_download_concurrent_pages = 2131887019;

    public static int pref_download_concurrent_pages_summary = 2131887020;

    public static int pref_download_concurrent_sources = 2131887021;

    public static int pref_download_new = 2131887022;

    public static int pref_download_new_categories_details = 2131887023;

    public static int pref_download_new_unread_chapters_only = 2131887024;

    public static int pref_downloads_summary = 2131887025;

    public static int pref_dual_page_invert = 2131887026;

    public static int pref_dual_page_invert_summary = 2131887027;

    public static int pref_dual_page_split = 2131887028;

    public static int pref_dual_page_view = 2131887029;

    public static int pref_dump_crash_logs = 2131887030;

    public static int pref_dump_crash_logs_summary = 2131887031;

    public static int pref_enable_acra = 2131887032;

    public static int pref_filter_upcoming_categories_details = 2131887033;

    public static int pref_filter_update_categories_details = 2131887034;

    public static int pref_firebase = 2131887035;

    public static int pref_flash_duration = 2131887036;

    public static int pref_flash_duration_summary = 2131887037;

    public static int pref_flash_page = 2131887038;

    public static int pref_flash_page_interval = 2131887039;

    public static int pref_flash_page_summ = 2131887040;

    public static int pref_flash_style_black = 2131887041;

    public static int pref_flash_style_white = 2131887042;

    public static int pref_flash_style_white_black = 2131887043;

    public static int pref_flash_with = 2131887044;

    public static int pref_fullscreen = 2131887045;

    public static int pref_grayscale = 2131887046;

    public static int pref_hide_in_library_items = 2131887047;

    public static int pref_hide_missing_chapter_indicators = 2131887048;

    public static int pref_hide_threshold = 2131887049;

    public static int pref_high = 2131887050;

    public static int pref_high_quality_renderer = 2131887051;

    public static int pref_highest = 2131887052;

    public static int pref_image_scale_type = 2131887053;

    public static int pref_incognito_mode = 2131887054;

    public static int pref_incognito_mode_extension_summary = 2131887055;

    public static int pref_incognito_mode_summary = 2131887056;

    public static int pref_invalidate_download_cache = 2131887057;

    public static int pref_invalidate_download_cache_summary = 2131887058;

    public static int pref_inverted_colors = 2131887059;

    public static int pref_keep_screen_on = 2131887060;

    public static int pref_landscape_zoom = 2131887061;

    public static int pref_library_columns = 2131887062;

    public static int pref_library_summary = 2131887063;

    public static int pref_library_update_categories_details = 2131887064;

    public static int pref_library_update_interval = 2131887065;

    public static int pref_library_update_refresh_metadata = 2131887066;

    public static int pref_library_update_refresh_metadata_summary = 2131887067;

    public static int pref_library_update_restriction = 2131887068;

    public static int pref_library_update_show_tab_badge = 2131887069;

    public static int pref_library_update_smart_update = 2131887070;

    public static int pref_low = 2131887071;

    public static int pref_lowest = 2131887072;

    public static int pref_manage_notifications = 2131887073;

    public static int pref_mark_duplicate_read_chapter_read = 2131887074;

    public static int pref_mark_duplicate_read_chapter_read_existing = 2131887075;

    public static int pref_mark_duplicate_read_chapter_read_new = 2131887076;

    public static int pref_navigate_pan = 2131887077;

    public static int pref_onboarding_guide = 2131887078;

    public static int pref_page_rotate = 2131887079;

    public static int pref_page_rotate_invert = 2131887080;

    public static int pref_page_transitions = 2131887081;

    public static int pref_read_with_long_tap = 2131887082;

    public static int pref_read_with_tapping_inverted = 2131887083;

    public static int pref_read_with_volume_keys = 2131887084;

    public static int pref_read_with_volume_keys_inverted = 2131887085;

    public static int pref_reader_actions = 2131887086;

    public static int pref_reader_navigation = 2131887087;

    public static int pref_reader_summary = 2131887088;

    public static int pref_reader_theme = 2131887089;

    public static int pref_refresh_library_covers = 2131887090;

    public static int pref_relative_format = 2131887091;

    public static int pref_relative_format_summary = 2131887092;

    public static int pref_remove_after_marked_as_read = 2131887093;

    public static int pref_remove_after_read = 2131887094;

    public static int pref_remove_bookmarked_chapters = 2131887095;

    public static int pref_remove_exclude_categories = 2131887096;

    public static int pref_reset_user_agent_string = 2131887097;

    public static int pref_reset_viewer_flags = 2131887098;

    public static int pref_reset_viewer_flags_error = 2131887099;

    public static int pref_reset_viewer_flags_success = 2131887100;

    public static int pref_reset_viewer_flags_summary = 2131887101;

    public static int pref_restore_backup = 2131887102;

    public static int pref_restore_backup_summ = 2131887103;

    public static int pref_rotation_type = 2131887104;

    public static int pref_security = 2131887105;

    public static int pref_security_summary = 2131887106;

    public static int pref_show_navigation_mode = 2131887107;

    public static int pref_show_navigation_mode_summary = 2131887108;

    public static int pref_show_page_number = 2131887109;

    public static int pref_show_reading_mode = 2131887110;

    public static int pref_show_reading_mode_summary = 2131887111;

    public static int pref_skip_dupe_chapters = 2131887112;

    public static int pref_skip_filtered_chapters = 2131887113;

    public static int pref_skip_read_chapters = 2131887114;

    public static int pref_storage_location = 2131887115;

    public static int pref_storage_location_info = 2131887116;

    public static int pref_storage_usage = 2131887117;

    public static int pref_tablet_ui_mode = 2131887118;

    public static int pref_text_reader_font_family = 2131887119;

    public static int pref_text_reader_font_mono = 2131887120;

    public static int pref_text_reader_font_sans = 2131887121;

    public static int pref_text_reader_font_serif = 2131887122;

    public static int pref_text_reader_font_size = 2131887123;

    public static int pref_text_reader_font_system = 2131887124;

    public static int pref_text_reader_line_spacing = 2131887125;

    public static int pref_text_reader_paragraph_spacing = 2131887126;

    public static int pref_text_reader_pdf_note = 2131887127;

    public static int pref_tracking_summary = 2131887128;

    public static int pref_transition_animation = 2131887129;

    public static int pref_transition_animation_dual = 2131887130;

    public static int pref_update_library_manga_titles = 2131887131;

    public static int pref_update_library_manga_titles_summary = 2131887132;

    public static int pref_update_only_completely_read = 2131887133;

    public static int pref_update_only_in_release_period = 2131887134;

    public static int pref_update_only_non_completed = 2131887135;

    public static int pref_update_only_started = 2131887136;

    public static int pref_user_agent_string = 2131887137;

    public static int pref_verbose_logging = 2131887138;

    public static int pref_verbose_logging_summary = 2131887139;

    public static int pref_vertical_navigator = 2131887140;

    public static int pref_vertical_navigator_height = 2131887141;

    public static int pref_viewer_nav = 2131887142;

    public static int pref_viewer_type = 2131887143;

    public static int pref_webtoon_disable_zoom_out = 2131887144;

    public static int pref_webtoon_side_padding = 2131887145;

    public static int pref_webtoon_vertical_navigator_on_left = 2131887146;

    public static int pref_zoom_start = 2131887147;

    public static int privacy_policy = 2131887149;

    public static int private_settings = 2131887150;

    public static int publishing_finished = 2131887151;

    public static int reading = 2131887154;

    public static int reading_list = 2131887155;

    public static int recent_manga_time = 2131887156;

    public static int relative_time_span_never = 2131887157;

    public static int relative_time_today = 2131887158;

    public static int remove_from_library = 2131887159;

    public static int remove_manga = 2131887160;

    public static int remove_private_extension_message = 2131887161;

    public static int repeating = 2131887162;

    public static int requires_app_restart = 2131887163;

    public static int restore_completed = 2131887164;

    public static int restore_duration = 2131887165;

    public static int restore_in_progress = 2131887166;

    public static int restore_miui_warning = 2131887167;

    public static int restoring_backup = 2131887168;

    public static int restoring_backup_canceled = 2131887169;

    public static int restoring_backup_error = 2131887170;

    public static int restrictions = 2131887171;

    public static int right_and_left_nav = 2131887172;

    public static int right_to_left_viewer = 2131887173;

    public static int rotation_force_landscape = 2131887174;

    public static int rotation_force_portrait = 2131887175;

    public static int rotation_free = 2131887176;

    public static int rotation_landscape = 2131887177;

    public static int rotation_portrait = 2131887178;

    public static int rotation_reverse_portrait = 2131887179;

    public static int rotation_type = 2131887180;

    public static int save_chapter_as_cbz = 2131887181;

    public static int scale_type_fit_height = 2131887182;

    public static int scale_type_fit_screen = 2131887183;

    public static int scale_type_fit_width = 2131887184;

    public static int scale_type_original_size = 2131887185;

    public static int scale_type_smart_fit = 2131887186;

    public static int scale_type_stretch = 2131887187;

    public static int scanlator = 2131887188;

    public static int score = 2131887189;

    public static int second_to_last = 2131887195;

    public static int seconds_short = 2131887196;

    public static int secure_screen = 2131887197;

    public static int secure_screen_summary = 2131887198;

    public static int selected = 2131887199;

    public static int services = 2131887200;

    public static int set_as_cover = 2131887201;

    public static int set_chapter_settings_as_default = 2131887202;

    public static int share_page_info = 2131887203;

    public static int show_chapter_number = 2131887204;

    public static int show_title = 2131887205;

    public static int skipped_reason_completed = 2131887208;

    public static int skipped_reason_not_always_update = 2131887209;

    public static int skipped_reason_not_caught_up = 2131887210;

    public static int skipped_reason_not_in_release_period = 2131887211;

    public static int skipped_reason_not_started = 2131887212;

    public static int snack_add_to_library = 2131887213;

    public static int snack_categories_deleted = 2131887214;

    public static int sort_by_number = 2131887216;

    public static int sort_by_source = 2131887217;

    public static int sort_by_upload_date = 2131887218;

    public static int source_empty_screen = 2131887219;

    public static int source_filter_empty_screen = 2131887220;

    public static int source_not_installed = 2131887221;

    public static int source_settings = 2131887222;

    public static int source_unsupported = 2131887223;

    public static int spen_next_page = 2131887224;

    public static int spen_previous_page = 2131887225;

    public static int split_tall_images = 2131887226;

    public static int split_tall_images_summary = 2131887227;

    public static int status = 2131887231;

    public static int storage_failed_to_create_directory = 2131887233;

    public static int storage_failed_to_create_download_directory = 2131887234;

    public static int supportUsScreen_contactForDetailsMessage = 2131887236;

    public static int supportUsScreen_contactPlatform = 2131887237;

    public static int supportUsScreen_currentlySupportedBy = 2131887238;

    public static int supportUsScreen_donationPlatform_opencollective = 2131887239;

    public static int supportUsScreen_donationPlatform_patreon = 2131887240;

    public static int supportUsScreen_perks = 2131887241;

    public static int syncing_library = 2131887243;

    public static int tabs_header = 2131887245;

    public static int tapping_inverted_both = 2131887246;

    public static int tapping_inverted_horizontal = 2131887247;

    public static int tapping_inverted_none = 2131887248;

    public static int tapping_inverted_vertical = 2131887249;

    public static int theme_catppuccin = 2131887251;

    public static int theme_dark = 2131887252;

    public static int theme_greenapple = 2131887253;

    public static int theme_lavender = 2131887254;

    public static int theme_light = 2131887255;

    public static int theme_midnightdusk = 2131887256;

    public static int theme_monet = 2131887257;

    public static int theme_monochrome = 2131887258;

    public static int theme_nord = 2131887259;

    public static int theme_strawberrydaiquiri = 2131887260;

    public static int theme_system = 2131887261;

    public static int theme_tako = 2131887262;

    public static int theme_tealturquoise = 2131887263;

    public static int theme_tidalwave = 2131887264;

    public static int theme_tokyonight = 2131887265;

    public static int theme_yinyang = 2131887266;

    public static int theme_yotsuba = 2131887267;

    public static int third_to_last = 2131887268;

    public static int title = 2131887269;

    public static int track = 2131887272;

    public static int track_activity_name = 2131887273;

    public static int track_delete_remote_text = 2131887274;

    public static int track_delete_text = 2131887275;

    public static int track_delete_title = 2131887276;

    public static int track_error = 2131887277;

    public static int track_finished_reading_date = 2131887278;

    public static int track_remove_date_conf_title = 2131887279;

    public static int track_remove_finish_date_conf_text = 2131887280;

    public static int track_remove_start_date_conf_text = 2131887281;

    public static int track_started_reading_date = 2131887282;

    public static int track_status = 2131887283;

    public static int track_type = 2131887284;

    public static int tracked_privately = 2131887285;

    public static int trackers_updated_summary = 2131887286;

    public static int tracking_guide = 2131887287;

    public static int tracking_info = 2131887288;

    public static int transition_animation_basic = 2131887289;

    public static int transition_animation_cube_inside = 2131887290;

    public static int transition_animation_cube_outside = 2131887291;

    public static int transition_animation_fade = 2131887292;

    public static int transition_animation_fade_white = 2131887293;

    public static int transition_animation_flip = 2131887294;

    public static int transition_animation_flip_left = 2131887295;

    public static int transition_animation_flip_right = 2131887296;

    public static int transition_animation_none = 2131887297;

    public static int transition_animation_sphere = 2131887298;

    public static int transition_animation_stack_down = 2131887299;

    public static int transition_animation_stack_left = 2131887300;

    public static int transition_animation_stack_right = 2131887301;

    public static int transition_animation_stack_up = 2131887302;

    public static int transition_current = 2131887303;

    public static int transition_finished = 2131887304;

    public static int transition_next = 2131887305;

    public static int transition_no_next = 2131887306;

    public static int transition_no_previous = 2131887307;

    public static int transition_pages_error = 2131887308;

    public static int transition_pages_loading = 2131887309;

    public static int transition_previous = 2131887310;

    public static int unfinished_list = 2131887311;

    public static int unknown = 2131887312;

    public static int unknown_author = 2131887313;

    public static int unknown_error = 2131887314;

    public static int unknown_status = 2131887315;

    public static int unknown_title = 2131887316;

    public static int unlock_app_title = 2131887317;

    public static int unread = 2131887318;

    public static int untrusted_extension = 2131887319;

    public static int untrusted_extension_message = 2131887320;

    public static int upcoming_calendar_next = 2131887321;

    public static int upcoming_calendar_prev = 2131887322;

    public static int upcoming_guide = 2131887323;

    public static int update_12hour = 2131887324;

    public static int update_24hour = 2131887325;

    public static int update_48hour = 2131887326;

    public static int update_6hour = 2131887327;

    public static int update_72hour = 2131887328;

    public static int update_already_running = 2131887329;

    public static int update_check_confirm = 2131887330;

    public static int update_check_eol = 2131887331;

    public static int update_check_no_new_updates = 2131887332;

    public static int update_check_notification_update_available = 2131887333;

    public static int update_check_open = 2131887334;

    public static int update_never = 2131887335;

    public static int update_weekly = 2131887336;

    public static int updates_last_update_info = 2131887337;

    public static int updates_last_update_info_just_now = 2131887338;

    public static int updating_category = 2131887339;

    public static int updating_library = 2131887340;

    public static int used_cache = 2131887348;

    public static int username = 2131887349;

    public static int version = 2131887352;

    public static int vertical_plus_viewer = 2131887353;

    public static int vertical_viewer = 2131887354;

    public static int viewer = 2131887355;

    public static int webgpu_viewer = 2131887356;

    public static int website = 2131887357;

    public static int webtoon_viewer = 2131887358;

    public static int webview_data_deleted = 2131887359;

    public static int whats_new = 2131887360;

    public static int white_background = 2131887361;

    public static int wish_list = 2131887362;

    public static int zoom_start_automatic = 2131887363;

    public static int zoom_start_center = 2131887364;

    public static int zoom_start_left = 2131887365;

    public static int zoom_start_right = 2131887366;
  }

  public static final class plurals {

    private plurals() {}

    public static int day = 2131755008;

    public static int download_amount = 2131755009;

    public static int download_queue_summary = 2131755010;

    public static int lock_after_mins = 2131755011;

    public static int manga_num_chapters = 2131755012;

    public static int migrationListScreen_migrateDialog_copyTitle = 2131755013;

    public static int migrationListScreen_migrateDialog_migrateTitle = 2131755014;

    public static int migrationListScreen_migrateDialog_skipText = 2131755015;

    public static int missing_chapters = 2131755016;

    public static int missing_chapters_warning = 2131755017;

    public static int next_unread_chapters = 2131755019;

    public static int notification_chapters_generic = 2131755020;

    public static int notification_chapters_multiple_and_more = 2131755021;

    public static int notification_new_chapters_summary = 2131755022;

    public static int notification_update_error = 2131755023;

    public static int num_categories = 2131755024;

    public static int num_repos = 2131755025;

    public static int num_trackers = 2131755026;

    public static int pref_pages = 2131755027;

    public static int relative_time = 2131755028;

    public static int restore_completed_message = 2131755029;

    public static int upcoming_relative_time = 2131755030;

    public static int update_check_notification_ext_updates = 2131755031;
  }
}
