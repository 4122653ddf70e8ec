package com.squareup.leakcanary.plumber.core;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha = 2130968629;

    public static int coordinatorLayoutStyle = 2130968951;

    public static int font = 2130969191;

    public static int fontProviderAuthority = 2130969193;

    public static int fontProviderCerts = 2130969194;

    public static int fontProviderFetchStrategy = 2130969196;

    public static int fontProviderFetchTimeout = 2130969197;

    public static int fontProviderPackage = 2130969198;

    public static int fontProviderQuery = 2130969199;

    public static int fontStyle = 2130969201;

    public static int fontVariationSettings = 2130969202;

    public static int fontWeight = 2130969203;

    public static int keylines = 2130969326;

    public static int layout_anchor = 2130969341;

    public static int layout_anchorGravity = 2130969342;

    public static int layout_behavior = 2130969343;

    public static int layout_dodgeInsetEdges = 2130969392;

    public static int layout_insetEdge = 2130969402;

    public static int layout_keyline = 2130969403;

    public static int statusBarBackground = 2130969944;

    public static int ttcIndex = 2130970190;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 2131100847;

    public static int notification_icon_bg_color = 2131100848;

    public static int ripple_material_light = 2131100859;

    public static int secondary_text_default_material_light = 2131100861;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131165272;

    public static int compat_button_inset_vertical_material = 2131165273;

    public static int compat_button_padding_horizontal_material = 2131165274;

    public static int compat_button_padding_vertical_material = 2131165275;

    public static int compat_control_corner_material = 2131165276;

    public static int compat_notification_large_icon_max_height = 2131165277;

    public static int compat_notification_large_icon_max_width = 2131165278;

    public static int notification_action_icon_size = 2131166291;

    public static int notification_action_text_size = 2131166292;

    public static int notification_big_circle_margin = 2131166293;

    public static int notification_content_margin_start = 2131166294;

    public static int notification_large_icon_height = 2131166295;

    public static int notification_large_icon_width = 2131166296;

    public static int notification_main_column_padding_top = 2131166297;

    public static int notification_media_narrow_margin = 2131166298;

    public static int notification_right_icon_size = 2131166299;

    public static int notification_right_side_padding_top = 2131166300;

    public static int notification_small_icon_background_padding = 2131166301;

    public static int notification_small_icon_size_as_large = 2131166302;

    public static int notification_subtext_size = 2131166303;

    public static int notification_top_pad = 2131166304;

    public static int notification_top_pad_large_text = 2131166305;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 2131231122;

    public static int notification_bg = 2131231123;

    public static int notification_bg_low = 2131231124;

    public static int notification_bg_low_normal = 2131231125;

    public static int notification_bg_low_pressed = 2131231126;

    public static int notification_bg_normal = 2131231127;

    public static int notification_bg_normal_pressed = 2131231128;

    public static int notification_icon_background = 2131231129;

    public static int notification_template_icon_bg = 2131231131;

    public static int notification_template_icon_low_bg = 2131231132;

    public static int notification_tile_bg = 2131231133;

    public static int notify_panel_notification_icon_bg = 2131231134;

    private drawable() {}
  }

  public static final class id {
    public static int action_container = 2131296315;

    public static int action_divider = 2131296317;

    public static int action_image = 2131296318;

    public static int action_text = 2131296326;

    public static int actions = 2131296327;

    public static int async = 2131296348;

    public static int blocking = 2131296364;

    public static int bottom = 2131296365;

    public static int chronometer = 2131296482;

    public static int end = 2131296554;

    public static int forever = 2131296585;

    public static int icon = 2131297111;

    public static int icon_group = 2131297113;

    public static int info = 2131297122;

    public static int italic = 2131297127;

    public static int left = 2131297134;

    public static int line1 = 2131297137;

    public static int line3 = 2131297138;

    public static int none = 2131297229;

    public static int normal = 2131297230;

    public static int notification_background = 2131297232;

    public static int notification_main_column = 2131297233;

    public static int notification_main_column_container = 2131297234;

    public static int right = 2131297295;

    public static int right_icon = 2131297297;

    public static int right_side = 2131297298;

    public static int start = 2131297360;

    public static int tag_transition_group = 2131297389;

    public static int tag_unhandled_key_event_manager = 2131297390;

    public static int tag_unhandled_key_listeners = 2131297391;

    public static int text = 2131297393;

    public static int text2 = 2131297394;

    public static int time = 2131297409;

    public static int title = 2131297410;

    public static int top = 2131297414;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131361868;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action = 2131493567;

    public static int notification_action_tombstone = 2131493568;

    public static int notification_template_custom_big = 2131493569;

    public static int notification_template_icon_group = 2131493570;

    public static int notification_template_part_chronometer = 2131493571;

    public static int notification_template_part_time = 2131493572;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 2131887232;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131952250;

    public static int TextAppearance_Compat_Notification_Info = 2131952251;

    public static int TextAppearance_Compat_Notification_Line2 = 2131952252;

    public static int TextAppearance_Compat_Notification_Time = 2131952253;

    public static int TextAppearance_Compat_Notification_Title = 2131952254;

    public static int Widget_Compat_NotificationActionContainer = 2131952804;

    public static int Widget_Compat_NotificationActionText = 2131952805;

    public static int Widget_Support_CoordinatorLayout = 2131953235;

    private style() {}
  }

  public static final class styleable {
    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int CoordinatorLayout_Layout_android_layout_gravity;

    public static int CoordinatorLayout_Layout_layout_anchor = 1;

    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static int CoordinatorLayout_Layout_layout_behavior = 3;

    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static int CoordinatorLayout_Layout_layout_keyline = 6;

    public static int CoordinatorLayout_keylines;

    public static int CoordinatorLayout_statusBarBackground = 1;

    public static int FontFamilyFont_android_font;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamily_fontProviderAuthority;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFallbackQuery = 2;

    public static int FontFamily_fontProviderFetchStrategy = 3;

    public static int FontFamily_fontProviderFetchTimeout = 4;

    public static int FontFamily_fontProviderPackage = 5;

    public static int FontFamily_fontProviderQuery = 6;

    public static int FontFamily_fontProviderSystemFontFamily = 7;

    public static int GradientColorItem_android_color;

    public static int GradientColorItem_android_offset = 1;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int[] ColorStateListItem;

    public static int[] CoordinatorLayout;

    public static int[] CoordinatorLayout_Layout;

    public static int[] FontFamily;

    public static int[] FontFamilyFont;

    public static int[] GradientColor;

    public static int[] GradientColorItem;

    static {
      styleable.ColorStateListItem = new int[] { 16843173, 16843551, 16844359, R.attr.alpha, 2130969327 };
      styleable.CoordinatorLayout = new int[] { R.attr.keylines, R.attr.statusBarBackground };
      styleable.CoordinatorLayout_Layout = new int[] { 16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline };
      styleable.FontFamily = new int[] { R.attr.fontProviderAuthority, R.attr.fontProviderCerts, 2130969195, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, 2130969200 };
      styleable.FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex };
      styleable.GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
      styleable.GradientColorItem = new int[] { 16843173, 16844052 };
    }

    private styleable() {}
  }
}
