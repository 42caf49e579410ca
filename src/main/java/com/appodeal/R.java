package com.appodeal;

public final class R {
    public static final class style {
        public static final int Theme_IAPTheme = 2131427630;
        public static final int cm_interstital = 2131427719;
    }
    public static final class anim {
        public static final int advertisement = 2131034122;
        public static final int loading_animation = 2131034129;
    }
    public static final class id {
        public static final int framelayout = 2131689750;
        public static final int jump_to_main = 2131689647;
        public static final int main_rl = 2131689615;
        public static final int browser_close = 2131689620;
        public static final int browser_refresh = 2131689619;
        public static final int browser_forward = 2131689618;
        public static final int browser_back = 2131689617;
        public static final int panel_ll = 2131689616;
        public static final int wait_progressbar = 2131689623;
        public static final int webview = 2131689622;
        public static final int webview_rl = 2131689621;
        public static final int full_screen_video = 2131689629;
        public static final int video_full_screen_progress = 2131689630;
        public static final int video_full_screen = 2131689631;
        public static final int vast_full_img_volume = 2131689633;
        public static final int vast_full_img_stranch = 2131689632;
        public static final int btn_calltoaction = 2131689643;
        public static final int rl_contentview = 2131689648;
        public static final int iv_icon = 2131689639;
        public static final int number = 2131689645;
        public static final int vast_install = 2131689656;
        public static final int vast_watch_again = 2131689655;
        public static final int none = 2131689495;
        public static final int img_icon = 2131689745;
        public static final int tv_description = 2131689746;
        public static final int cover_top = 2131689654;
        public static final int standard = 2131689548;
        public static final int wide = 2131689549;
        public static final int root_view = 2131689634;
        public static final int vast_rl = 2131689649;
        public static final int tv_title = 2131689640;
        public static final int tv_ad_detail = 2131689638;
        public static final int tv_des = 2131689642;
        public static final int tv_cancel = 2131689711;
        public static final int vast_progress = 2131689653;
        public static final int vast_img_volume = 2131689652;
        public static final int vast_img_stranch = 2131689651;
        public static final int vast_ad = 2131689650;
        public static final int icon_only = 2131689547;
        public static final int rl_time_layout = 2131689644;
        public static final int img_mainbackground = 2131689747;
        public static final int dark = 2131689550;
        public static final int vast_small_view_close = 2131689659;
        public static final int ll_parentGroup = 2131689744;
        public static final int adjust_width = 2131689539;
        public static final int vast_small_ad = 2131689658;
        public static final int vast_detail = 2131689657;
        public static final int ll_ad_detail = 2131689637;
        public static final int tv_download = 2131689712;
        public static final int tv_btn = 2131689749;
        public static final int auto = 2131689512;
        public static final int cm_icon = 2131689748;
        public static final int iv_coverimage = 2131689641;
        public static final int iv_close = 2131689636;
        public static final int light = 2131689551;
        public static final int adjust_height = 2131689538;
        public static final int ll_ad_body = 2131689635;
        public static final int vertical_line = 2131689646;
    }
    public static final class styleable {
        public static final int[] AdsAttrs;
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        static {
            AdsAttrs = new int[] {
                2130772001, 2130772002, 2130772003
            };
            LoadingImageView = new int[] {
                2130772216, 2130772217, 2130772218
            };
            SignInButton = new int[] {
                2130772256, 2130772257, 2130772258
            };
        }
    }
    public static final class string {
        public static final int common_google_play_services_install_text_tablet = 2131230744;
        public static final int gps_prompt_context = 2131230880;
        public static final int common_google_play_services_unknown_issue = 2131230747;
        public static final int common_google_play_services_install_text_phone = 2131230743;
        public static final int common_signin_button_text = 2131230757;
        public static final int create_calendar_message = 2131230897;
        public static final int app_name = 2131230772;
        public static final int cancel = 2131230785;
        public static final int debug_menu_ad_information = 2131230899;
        public static final int common_open_on_phone = 2131230756;
        public static final int common_google_play_services_update_text = 2131230751;
        public static final int debug_menu_troubleshooting = 2131230902;
        public static final int common_google_play_services_enable_text = 2131230740;
        public static final int common_google_play_services_update_button = 2131230750;
        public static final int gps_prompt_title = 2131230881;
        public static final int debug_menu_creative_preview = 2131230900;
        public static final int common_google_play_services_enable_button = 2131230739;
        public static final int accept = 2131230761;
        public static final int common_google_play_services_updating_title = 2131230754;
        public static final int decline = 2131230903;
        public static final int common_google_play_services_install_title = 2131230745;
        public static final int common_google_play_services_wear_update_text = 2131230755;
        public static final int downloading = 2131230879;
        public static final int common_google_play_services_updating_text = 2131230753;
        public static final int common_google_play_services_install_button = 2131230742;
        public static final int common_google_play_services_unsupported_title = 2131230749;
        public static final int common_google_play_services_unsupported_text = 2131230748;
        public static final int download = 2131230878;
        public static final int common_signin_button_text_long = 2131230758;
        public static final int store_picture_message = 2131230917;
        public static final int debug_menu_title = 2131230901;
        public static final int common_google_play_services_notification_ticker = 2131230746;
        public static final int create_calendar_title = 2131230898;
        public static final int common_google_play_services_update_title = 2131230752;
        public static final int store_picture_title = 2131230918;
        public static final int common_google_play_services_enable_title = 2131230741;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_light_pressed = 2131623967;
        public static final int common_google_signin_btn_text_light_disabled = 2131623965;
        public static final int common_google_signin_btn_text_dark_disabled = 2131623961;
        public static final int common_google_signin_btn_text_dark_pressed = 2131623963;
        public static final int common_google_signin_btn_text_light = 2131624052;
        public static final int common_google_signin_btn_text_light_focused = 2131623966;
        public static final int common_google_signin_btn_text_dark_focused = 2131623962;
        public static final int common_google_signin_btn_text_light_default = 2131623964;
        public static final int common_google_signin_btn_text_dark = 2131624051;
        public static final int common_google_signin_btn_text_dark_default = 2131623960;
    }
    public static final class drawable {
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837604;
        public static final int common_google_signin_btn_text_light = 2130837615;
        public static final int common_google_signin_btn_text_light_normal = 2130837618;
        public static final int common_google_signin_btn_text_light_pressed = 2130837619;
        public static final int common_google_signin_btn_text_light_focused = 2130837617;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837609;
        public static final int cmasdk_market_top_gp = 2130837598;
        public static final int common_google_signin_btn_text_dark = 2130837610;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837614;
        public static final int common_full_open_on_phone = 2130837599;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837611;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837601;
        public static final int icon = 2130837683;
        public static final int img_interstitial_ads_icon = 2130837686;
        public static final int common_google_signin_btn_icon_light_normal = 2130837608;
        public static final int interstital_ad_body_bg = 2130837689;
        public static final int common_google_signin_btn_text_light_disabled = 2130837616;
        public static final int img_interstitial_ads_cm_icon = 2130837685;
        public static final int img_interstitial_close_icon = 2130837688;
        public static final int ico_cm = 2130837682;
        public static final int browser_left_arrow = 2130837591;
        public static final int progressbar = 2130837705;
        public static final int vast_stranch = 2130837721;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837606;
        public static final int img_interstitial_adsby_bg = 2130837687;
        public static final int btn_ad_bg = 2130837596;
        public static final int vast_watchagain = 2130837724;
        public static final int browser_close = 2130837590;
        public static final int browser_unright_arrow = 2130837595;
        public static final int browser_refresh = 2130837592;
        public static final int common_google_signin_btn_icon_light_focused = 2130837607;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837602;
        public static final int common_google_signin_btn_text_dark_focused = 2130837612;
        public static final int common_google_signin_btn_text_dark_normal = 2130837613;
        public static final int browser_unleft_arrow = 2130837594;
        public static final int browser_background = 2130837589;
        public static final int vast_volume_off = 2130837722;
        public static final int ico_banner_mid_cm = 2130837681;
        public static final int vast_progress_style = 2130837719;
        public static final int btnstyle = 2130837597;
        public static final int vast_install = 2130837718;
        public static final int browser_right_arrow = 2130837593;
        public static final int vast_volume_on = 2130837723;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837603;
        public static final int vast_shrink = 2130837720;
        public static final int common_google_signin_btn_icon_dark = 2130837600;
        public static final int common_ic_googleplayservices = 2130837620;
        public static final int vast_close = 2130837717;
        public static final int common_google_signin_btn_icon_light = 2130837605;
    }
    public static final class layout {
        public static final int cm_splash_time = 2130968613;
        public static final int activity_picks_loading = 2130968607;
        public static final int origin_picks_banner_smail = 2130968656;
        public static final int cm_vast_small_view = 2130968615;
        public static final int activity_picks_browser = 2130968606;
        public static final int cm_activity_picks_interstitial = 2130968612;
        public static final int origin_picks_banner_mid = 2130968655;
        public static final int cm_activity_full_screen_video = 2130968611;
        public static final int cm_vast_ad_layout = 2130968614;
        public static final int gps_dialog = 2130968635;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131558406;
    }
    public static final class attr {
        public static final int circleCrop = 2130772218;
        public static final int colorScheme = 2130772257;
        public static final int adUnitId = 2130772003;
        public static final int adSizes = 2130772002;
        public static final int imageAspectRatioAdjust = 2130772216;
        public static final int buttonSize = 2130772256;
        public static final int adSize = 2130772001;
        public static final int scopeUris = 2130772258;
        public static final int imageAspectRatio = 2130772217;
    }
}
