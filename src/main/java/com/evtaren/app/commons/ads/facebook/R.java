package com.evtaren.app.commons.ads.facebook;

public final class R {

    public static final class attr {
        public static final int adSize = 2130903083;
        public static final int adSizes = 2130903084;
        public static final int adUnitId = 2130903085;
        public static final int alpha = 2130903096;
        public static final int buttonSize = 2130903206;
        public static final int circleCrop = 2130903279;
        public static final int colorScheme = 2130903361;
        public static final int font = 2130903663;
        public static final int fontProviderAuthority = 2130903665;
        public static final int fontProviderCerts = 2130903666;
        public static final int fontProviderFetchStrategy = 2130903668;
        public static final int fontProviderFetchTimeout = 2130903669;
        public static final int fontProviderPackage = 2130903670;
        public static final int fontProviderQuery = 2130903671;
        public static final int fontProviderSystemFontFamily = 2130903672;
        public static final int fontStyle = 2130903673;
        public static final int fontVariationSettings = 2130903674;
        public static final int fontWeight = 2130903675;
        public static final int imageAspectRatio = 2130903737;
        public static final int imageAspectRatioAdjust = 2130903738;
        public static final int lStar = 2130903803;
        public static final int nestedScrollViewStyle = 2130904120;
        public static final int queryPatterns = 2130904197;
        public static final int scopeUris = 2130904220;
        public static final int shortcutMatchRequired = 2130904262;
        public static final int ttcIndex = 2130904573;
    }

    public static final class bool {
        public static final int enable_system_alarm_service_default = 2130968579;
        public static final int enable_system_foreground_service_default = 2130968580;
        public static final int enable_system_job_service_default = 2130968581;
        public static final int workmanager_test_configuration = 2130968583;
    }

    public static final class color {
        public static final int androidx_core_ripple_material_light = 2131034140;
        public static final int androidx_core_secondary_text_default_material_light = 2131034141;
        public static final int browser_actions_bg_grey = 2131034154;
        public static final int browser_actions_divider_color = 2131034155;
        public static final int browser_actions_text_color = 2131034156;
        public static final int browser_actions_title_color = 2131034157;
        public static final int call_notification_answer_color = 2131034160;
        public static final int call_notification_decline_color = 2131034161;
        public static final int common_google_signin_btn_text_dark = 2131034168;
        public static final int common_google_signin_btn_text_dark_default = 2131034169;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034170;
        public static final int common_google_signin_btn_text_dark_focused = 2131034171;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034172;
        public static final int common_google_signin_btn_text_light = 2131034173;
        public static final int common_google_signin_btn_text_light_default = 2131034174;
        public static final int common_google_signin_btn_text_light_disabled = 2131034175;
        public static final int common_google_signin_btn_text_light_focused = 2131034176;
        public static final int common_google_signin_btn_text_light_pressed = 2131034177;
        public static final int common_google_signin_btn_tint = 2131034178;
        public static final int notification_action_color_filter = 2131035071;
        public static final int notification_icon_bg_color = 2131035072;
        public static final int ripple_material_light = 2131035088;
        public static final int secondary_text_default_material_light = 2131035091;
    }

    public static final class dimen {
        public static final int browser_actions_context_menu_max_width = 2131099731;
        public static final int browser_actions_context_menu_min_padding = 2131099732;
        public static final int compat_button_inset_horizontal_material = 2131099738;
        public static final int compat_button_inset_vertical_material = 2131099739;
        public static final int compat_button_padding_horizontal_material = 2131099740;
        public static final int compat_button_padding_vertical_material = 2131099741;
        public static final int compat_control_corner_material = 2131099742;
        public static final int compat_notification_large_icon_max_height = 2131099743;
        public static final int compat_notification_large_icon_max_width = 2131099744;
        public static final int notification_action_icon_size = 2131100669;
        public static final int notification_action_text_size = 2131100670;
        public static final int notification_big_circle_margin = 2131100671;
        public static final int notification_content_margin_start = 2131100672;
        public static final int notification_large_icon_height = 2131100673;
        public static final int notification_large_icon_width = 2131100674;
        public static final int notification_main_column_padding_top = 2131100675;
        public static final int notification_media_narrow_margin = 2131100676;
        public static final int notification_right_icon_size = 2131100677;
        public static final int notification_right_side_padding_top = 2131100678;
        public static final int notification_small_icon_background_padding = 2131100679;
        public static final int notification_small_icon_size_as_large = 2131100680;
        public static final int notification_subtext_size = 2131100681;
        public static final int notification_top_pad = 2131100682;
        public static final int notification_top_pad_large_text = 2131100683;
    }

    public static final class drawable {
        public static final int admob_close_button_black_circle_white_cross = 2131165303;
        public static final int admob_close_button_white_circle_black_cross = 2131165304;
        public static final int admob_close_button_white_cross = 2131165305;
        public static final int common_full_open_on_phone = 2131165319;
        public static final int common_google_signin_btn_icon_dark = 2131165320;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165321;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165322;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165323;
        public static final int common_google_signin_btn_icon_disabled = 2131165324;
        public static final int common_google_signin_btn_icon_light = 2131165325;
        public static final int common_google_signin_btn_icon_light_focused = 2131165326;
        public static final int common_google_signin_btn_icon_light_normal = 2131165327;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165328;
        public static final int common_google_signin_btn_text_dark = 2131165329;
        public static final int common_google_signin_btn_text_dark_focused = 2131165330;
        public static final int common_google_signin_btn_text_dark_normal = 2131165331;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165332;
        public static final int common_google_signin_btn_text_disabled = 2131165333;
        public static final int common_google_signin_btn_text_light = 2131165334;
        public static final int common_google_signin_btn_text_light_focused = 2131165335;
        public static final int common_google_signin_btn_text_light_normal = 2131165336;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165337;
        public static final int googleg_disabled_color_18 = 2131165348;
        public static final int googleg_standard_color_18 = 2131165349;
        public static final int ic_call_answer = 2131165359;
        public static final int ic_call_answer_low = 2131165360;
        public static final int ic_call_answer_video = 2131165361;
        public static final int ic_call_answer_video_low = 2131165362;
        public static final int ic_call_decline = 2131165363;
        public static final int ic_call_decline_low = 2131165364;
        public static final int notification_action_background = 2131165479;
        public static final int notification_bg = 2131165480;
        public static final int notification_bg_low = 2131165481;
        public static final int notification_bg_low_normal = 2131165482;
        public static final int notification_bg_low_pressed = 2131165483;
        public static final int notification_bg_normal = 2131165484;
        public static final int notification_bg_normal_pressed = 2131165485;
        public static final int notification_icon_background = 2131165486;
        public static final int notification_template_icon_bg = 2131165488;
        public static final int notification_template_icon_low_bg = 2131165489;
        public static final int notification_tile_bg = 2131165490;
        public static final int notify_panel_notification_icon_bg = 2131165491;
        public static final int offline_dialog_background = 2131165492;
        public static final int offline_dialog_default_icon_42dp = 2131165493;
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131230736;
        public static final int accessibility_custom_action_0 = 2131230737;
        public static final int accessibility_custom_action_1 = 2131230738;
        public static final int accessibility_custom_action_10 = 2131230739;
        public static final int accessibility_custom_action_11 = 2131230740;
        public static final int accessibility_custom_action_12 = 2131230741;
        public static final int accessibility_custom_action_13 = 2131230742;
        public static final int accessibility_custom_action_14 = 2131230743;
        public static final int accessibility_custom_action_15 = 2131230744;
        public static final int accessibility_custom_action_16 = 2131230745;
        public static final int accessibility_custom_action_17 = 2131230746;
        public static final int accessibility_custom_action_18 = 2131230747;
        public static final int accessibility_custom_action_19 = 2131230748;
        public static final int accessibility_custom_action_2 = 2131230749;
        public static final int accessibility_custom_action_20 = 2131230750;
        public static final int accessibility_custom_action_21 = 2131230751;
        public static final int accessibility_custom_action_22 = 2131230752;
        public static final int accessibility_custom_action_23 = 2131230753;
        public static final int accessibility_custom_action_24 = 2131230754;
        public static final int accessibility_custom_action_25 = 2131230755;
        public static final int accessibility_custom_action_26 = 2131230756;
        public static final int accessibility_custom_action_27 = 2131230757;
        public static final int accessibility_custom_action_28 = 2131230758;
        public static final int accessibility_custom_action_29 = 2131230759;
        public static final int accessibility_custom_action_3 = 2131230760;
        public static final int accessibility_custom_action_30 = 2131230761;
        public static final int accessibility_custom_action_31 = 2131230762;
        public static final int accessibility_custom_action_4 = 2131230763;
        public static final int accessibility_custom_action_5 = 2131230764;
        public static final int accessibility_custom_action_6 = 2131230765;
        public static final int accessibility_custom_action_7 = 2131230766;
        public static final int accessibility_custom_action_8 = 2131230767;
        public static final int accessibility_custom_action_9 = 2131230768;
        public static final int action_container = 2131230779;
        public static final int action_divider = 2131230781;
        public static final int action_image = 2131230782;
        public static final int action_text = 2131230788;
        public static final int actions = 2131230789;
        public static final int adjust_height = 2131230797;
        public static final int adjust_width = 2131230798;
        public static final int async = 2131230817;
        public static final int auto = 2131230818;
        public static final int blocking = 2131230834;
        public static final int browser_actions_header_text = 2131230843;
        public static final int browser_actions_menu_item_icon = 2131230844;
        public static final int browser_actions_menu_item_text = 2131230845;
        public static final int browser_actions_menu_items = 2131230846;
        public static final int browser_actions_menu_view = 2131230847;
        public static final int chronometer = 2131230872;
        public static final int dark = 2131230899;
        public static final int dialog_button = 2131230917;
        public static final int forever = 2131230979;
        public static final int icon = 2131231011;
        public static final int icon_group = 2131231013;
        public static final int icon_only = 2131231014;
        public static final int info = 2131231028;
        public static final int italic = 2131231032;
        public static final int layout = 2131231041;
        public static final int light = 2131231046;
        public static final int line1 = 2131231047;
        public static final int line3 = 2131231048;
        public static final int none = 2131231147;
        public static final int normal = 2131231148;
        public static final int notification_background = 2131231150;
        public static final int notification_main_column = 2131231151;
        public static final int notification_main_column_container = 2131231152;
        public static final int offline_dialog_advertiser_name = 2131231154;
        public static final int offline_dialog_image = 2131231155;
        public static final int offline_dialog_text = 2131231156;
        public static final int right_icon = 2131231221;
        public static final int right_side = 2131231222;
        public static final int standard = 2131231287;
        public static final int tag_accessibility_actions = 2131231304;
        public static final int tag_accessibility_clickable_spans = 2131231305;
        public static final int tag_accessibility_heading = 2131231306;
        public static final int tag_accessibility_pane_title = 2131231307;
        public static final int tag_on_apply_window_listener = 2131231309;
        public static final int tag_on_receive_content_listener = 2131231310;
        public static final int tag_on_receive_content_mime_types = 2131231311;
        public static final int tag_screen_reader_focusable = 2131231312;
        public static final int tag_state_description = 2131231313;
        public static final int tag_transition_group = 2131231315;
        public static final int tag_unhandled_key_event_manager = 2131231316;
        public static final int tag_unhandled_key_listeners = 2131231317;
        public static final int tag_window_insets_animation_callback = 2131231318;
        public static final int text = 2131231320;
        public static final int text2 = 2131231321;
        public static final int time = 2131231336;
        public static final int title = 2131231337;
        public static final int view_tree_lifecycle_owner = 2131231374;
        public static final int wide = 2131231384;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296266;
        public static final int status_bar_notification_info_maxnum = 2131296331;
    }

    public static final class layout {
        public static final int admob_empty_layout = 2131427358;
        public static final int browser_actions_context_menu_page = 2131427366;
        public static final int browser_actions_context_menu_row = 2131427367;
        public static final int custom_dialog = 2131427376;
        public static final int notification_action = 2131427463;
        public static final int notification_action_tombstone = 2131427464;
        public static final int notification_template_custom_big = 2131427465;
        public static final int notification_template_icon_group = 2131427466;
        public static final int notification_template_part_chronometer = 2131427467;
        public static final int notification_template_part_time = 2131427468;
        public static final int offline_ads_dialog = 2131427469;
    }

    public static final class string {
        public static final int androidx_startup = 2131820575;
        public static final int call_notification_answer_action = 2131820583;
        public static final int call_notification_answer_video_action = 2131820584;
        public static final int call_notification_decline_action = 2131820585;
        public static final int call_notification_hang_up_action = 2131820586;
        public static final int call_notification_incoming_text = 2131820587;
        public static final int call_notification_ongoing_text = 2131820588;
        public static final int call_notification_screening_text = 2131820589;
        public static final int common_google_play_services_enable_button = 2131820598;
        public static final int common_google_play_services_enable_text = 2131820599;
        public static final int common_google_play_services_enable_title = 2131820600;
        public static final int common_google_play_services_install_button = 2131820601;
        public static final int common_google_play_services_install_text = 2131820602;
        public static final int common_google_play_services_install_title = 2131820603;
        public static final int common_google_play_services_notification_channel_name = 2131820604;
        public static final int common_google_play_services_notification_ticker = 2131820605;
        public static final int common_google_play_services_unknown_issue = 2131820606;
        public static final int common_google_play_services_unsupported_text = 2131820607;
        public static final int common_google_play_services_update_button = 2131820608;
        public static final int common_google_play_services_update_text = 2131820609;
        public static final int common_google_play_services_update_title = 2131820610;
        public static final int common_google_play_services_updating_text = 2131820611;
        public static final int common_google_play_services_wear_update_text = 2131820612;
        public static final int common_open_on_phone = 2131820613;
        public static final int common_signin_button_text = 2131820614;
        public static final int common_signin_button_text_long = 2131820615;
        public static final int copy_toast_msg = 2131820618;
        public static final int fallback_menu_item_copy_link = 2131820638;
        public static final int fallback_menu_item_open_in_browser = 2131820639;
        public static final int fallback_menu_item_share_link = 2131820640;
        public static final int native_body = 2131820776;
        public static final int native_headline = 2131820777;
        public static final int native_media_view = 2131820778;
        public static final int notifications_permission_confirm = 2131820788;
        public static final int notifications_permission_decline = 2131820789;
        public static final int notifications_permission_title = 2131820790;
        public static final int offline_dialog_image_description = 2131820791;
        public static final int offline_dialog_text = 2131820792;
        public static final int offline_notification_title = 2131820793;
        public static final int offline_notification_title_with_advertiser = 2131820794;
        public static final int offline_opt_in_confirm = 2131820795;
        public static final int offline_opt_in_decline = 2131820796;
        public static final int offline_opt_in_message = 2131820797;
        public static final int offline_opt_in_title = 2131820798;
        public static final int s1 = 2131820814;
        public static final int s2 = 2131820815;
        public static final int s3 = 2131820816;
        public static final int s4 = 2131820817;
        public static final int s5 = 2131820818;
        public static final int s6 = 2131820819;
        public static final int s7 = 2131820820;
        public static final int status_bar_notification_info_overflow = 2131820831;
        public static final int watermark_label_prefix = 2131820840;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886604;
        public static final int TextAppearance_Compat_Notification_Info = 2131886605;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886606;
        public static final int TextAppearance_Compat_Notification_Time = 2131886607;
        public static final int TextAppearance_Compat_Notification_Title = 2131886608;
        public static final int Theme_IAPTheme = 2131886740;
        public static final int Widget_Compat_NotificationActionContainer = 2131887012;
        public static final int Widget_Compat_NotificationActionText = 2131887013;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130903083, 2130903084, 2130903085};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] Capability = {2130904197, 2130904262};
        public static final int Capability_queryPatterns = 0;
        public static final int Capability_shortcutMatchRequired = 1;
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903096, 2130903803};
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int[] FontFamily = {2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903663, 2130903673, 2130903674, 2130903675, 2130904573};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] LoadingImageView = {2130903279, 2130903737, 2130903738};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130903206, 2130903361, 2130904220};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class xml {
        public static final int image_share_filepaths = 2132017152;
    }
}
