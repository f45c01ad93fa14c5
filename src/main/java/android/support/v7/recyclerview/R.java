package android.support.v7.recyclerview;

public final class R {

    public static final class attr {
        public static final int fastScrollEnabled = 2130772379;
        public static final int fastScrollHorizontalThumbDrawable = 2130772382;
        public static final int fastScrollHorizontalTrackDrawable = 2130772383;
        public static final int fastScrollVerticalThumbDrawable = 2130772380;
        public static final int fastScrollVerticalTrackDrawable = 2130772381;
        public static final int font = 2130772274;
        public static final int fontProviderAuthority = 2130772267;
        public static final int fontProviderCerts = 2130772270;
        public static final int fontProviderFetchStrategy = 2130772271;
        public static final int fontProviderFetchTimeout = 2130772272;
        public static final int fontProviderPackage = 2130772268;
        public static final int fontProviderQuery = 2130772269;
        public static final int fontStyle = 2130772273;
        public static final int fontWeight = 2130772275;
        public static final int layoutManager = 2130772375;
        public static final int reverseLayout = 2130772377;
        public static final int spanCount = 2130772376;
        public static final int stackFromEnd = 2130772378;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427329;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131492894;
        public static final int notification_icon_bg_color = 2131493157;
        public static final int ripple_material_light = 2131493230;
        public static final int secondary_text_default_material_light = 2131493233;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131297381;
        public static final int compat_button_inset_vertical_material = 2131297382;
        public static final int compat_button_padding_horizontal_material = 2131297383;
        public static final int compat_button_padding_vertical_material = 2131297384;
        public static final int compat_control_corner_material = 2131297385;
        public static final int fastscroll_default_thickness = 2131297437;
        public static final int fastscroll_margin = 2131297438;
        public static final int fastscroll_minimum_range = 2131297439;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131297452;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131297453;
        public static final int item_touch_helper_swipe_escape_velocity = 2131297454;
        public static final int notification_action_icon_size = 2131297494;
        public static final int notification_action_text_size = 2131297495;
        public static final int notification_big_circle_margin = 2131297496;
        public static final int notification_content_margin_start = 2131297309;
        public static final int notification_large_icon_height = 2131297497;
        public static final int notification_large_icon_width = 2131297498;
        public static final int notification_main_column_padding_top = 2131297310;
        public static final int notification_media_narrow_margin = 2131297311;
        public static final int notification_right_icon_size = 2131297499;
        public static final int notification_right_side_padding_top = 2131297307;
        public static final int notification_small_icon_background_padding = 2131297500;
        public static final int notification_small_icon_size_as_large = 2131297501;
        public static final int notification_subtext_size = 2131297502;
        public static final int notification_top_pad = 2131297503;
        public static final int notification_top_pad_large_text = 2131297504;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130838177;
        public static final int notification_bg = 2130838178;
        public static final int notification_bg_low = 2130838179;
        public static final int notification_bg_low_normal = 2130838180;
        public static final int notification_bg_low_pressed = 2130838181;
        public static final int notification_bg_normal = 2130838182;
        public static final int notification_bg_normal_pressed = 2130838183;
        public static final int notification_icon_background = 2130838184;
        public static final int notification_template_icon_bg = 2130838728;
        public static final int notification_template_icon_low_bg = 2130838729;
        public static final int notification_tile_bg = 2130838185;
        public static final int notify_panel_notification_icon_bg = 2130838186;
    }

    public static final class id {
        public static final int action_container = 2131755589;
        public static final int action_divider = 2131755596;
        public static final int action_image = 2131755590;
        public static final int action_text = 2131755591;
        public static final int actions = 2131755603;
        public static final int async = 2131755097;
        public static final int blocking = 2131755098;
        public static final int chronometer = 2131755600;
        public static final int forever = 2131755099;
        public static final int icon = 2131755145;
        public static final int icon_group = 2131755604;
        public static final int info = 2131755601;
        public static final int italic = 2131755100;
        public static final int item_touch_helper_previous_elevation = 2131755018;
        public static final int line1 = 2131755019;
        public static final int line3 = 2131755020;
        public static final int normal = 2131755058;
        public static final int notification_background = 2131755602;
        public static final int notification_main_column = 2131755598;
        public static final int notification_main_column_container = 2131755597;
        public static final int right_icon = 2131755605;
        public static final int right_side = 2131755599;
        public static final int text = 2131755034;
        public static final int text2 = 2131755035;
        public static final int time = 2131755266;
        public static final int title = 2131755038;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131558415;
    }

    public static final class layout {
        public static final int notification_action = 2130903205;
        public static final int notification_action_tombstone = 2130903206;
        public static final int notification_template_custom_big = 2130903213;
        public static final int notification_template_icon_group = 2130903214;
        public static final int notification_template_part_chronometer = 2130903218;
        public static final int notification_template_part_time = 2130903219;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131230740;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361983;
        public static final int TextAppearance_Compat_Notification_Info = 2131361984;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362198;
        public static final int TextAppearance_Compat_Notification_Time = 2131361987;
        public static final int TextAppearance_Compat_Notification_Title = 2131361989;
        public static final int Widget_Compat_NotificationActionContainer = 2131361991;
        public static final int Widget_Compat_NotificationActionText = 2131361992;
    }

    public static final class styleable {
        public static final int[] FontFamily = {
            2130772267, 2130772268, 2130772269, 2130772270,
            2130772271, 2130772272
        };
        public static final int[] FontFamilyFont = {
            2130772273, 2130772274, 2130772275
        };
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] RecyclerView = {
            android.R.attr.orientation, android.R.attr.descendantFocusability, 2130772375, 2130772376,
            2130772377, 2130772378, 2130772379, 2130772380,
            2130772381, 2130772382, 2130772383
        };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
