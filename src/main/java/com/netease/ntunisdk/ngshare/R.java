package com.netease.ntunisdk.ngshare;

public final class R {

    public static final class attr {
    }

    public static final class bool {
        public static final int unisdk__config_landscape = 2131034117;
        public static final int unisdk_common_isTablet = 2131034118;
    }

    public static final class color {
        public static final int color_primary = 2131099981;
        public static final int color_primary_dark = 2131099982;
        public static final int unisdk__anti_addiction_font_13 = 2131099924;
        public static final int unisdk__anti_addiction_font_15 = 2131099925;
        public static final int unisdk__font_h15 = 2131099926;
        public static final int unisdk__font_h15_pressed = 2131099927;
        public static final int unisdk__font_h16 = 2131099928;
        public static final int unisdk__transparent = 2131099929;
        public static final int unisdk_alert_dialog__selector_font_h15 = 2131099930;
    }

    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width = 2131165447;
        public static final int unisdk__anti_addiction_font_13 = 2131165448;
        public static final int unisdk__anti_addiction_font_15 = 2131165449;
        public static final int unisdk__btn_02_height = 2131165450;
        public static final int unisdk__btn_02_width = 2131165451;
        public static final int unisdk__dialog_content_max_height = 2131165452;
        public static final int unisdk__font_h15 = 2131165453;
        public static final int unisdk__font_h16 = 2131165454;
        public static final int unisdk__shadow_btn_02_landscape_height = 2131165455;
        public static final int unisdk__space_10 = 2131165456;
        public static final int unisdk__space_15 = 2131165457;
        public static final int unisdk__space_20 = 2131165458;
        public static final int unisdk__space_5 = 2131165459;
        public static final int unisdk__space_53 = 2131165460;
        public static final int unisdk__space_6 = 2131165461;
        public static final int unisdk__space_9 = 2131165462;
        public static final int unisdk__window_inner_02_height = 2131165463;
        public static final int unisdk__window_inner_02_width = 2131165464;
    }

    public static final class drawable {
        public static final int retry_btn_default = 2131231258;
        public static final int retry_btn_press = 2131231259;
        public static final int retry_btn_selector = 2131231260;
        public static final int unisdk_alert_dialog__img_bg = 2131231121;
        public static final int unisdk_alert_dialog__negative_btn = 2131231122;
        public static final int unisdk_alert_dialog__negative_btn_normal = 2131231123;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 2131231124;
        public static final int unisdk_alert_dialog__positive_btn = 2131231125;
        public static final int unisdk_alert_dialog__positive_btn_normal = 2131231126;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 2131231127;
        public static final int unisdk_webview_close = 2131231128;
        public static final int weibosdk_common_shadow_top = 2131231261;
        public static final int weibosdk_empty_failed = 2131231503;
    }

    public static final class id {
        public static final int progressBar1 = 2131296994;
        public static final int unisdk__alert_btn_divider = 2131297428;
        public static final int unisdk__alert_dialog_footer = 2131297429;
        public static final int unisdk__alert_dialog_selector = 2131297430;
        public static final int unisdk__alert_message = 2131297431;
        public static final int unisdk__alert_negative = 2131297432;
        public static final int unisdk__alert_positive = 2131297433;
        public static final int unisdk__alert_title = 2131297434;
    }

    public static final class layout {
        public static final int unisdk_alert_dialog_view = 2131493148;
        public static final int unisdk_webview_progressdialog = 2131493149;
    }

    public static final class string {
        public static final int app_name = 2131755038;
        public static final int sharedata = 2131755924;
        public static final int subscribe_message = 2131755923;
        public static final int unisdk_alert_dialog_info = 2131755391;
        public static final int unisdk_alert_dialog_positive = 2131755392;
        public static final int unisdk_alert_dialog_tips = 2131755393;
    }

    public static final class style {
        public static final int NeteaseUniSDK = 2131820770;
        public static final int NeteaseUniSDK_AlertDialog = 2131820783;
        public static final int NeteaseUniSDK_AntiAddiction = 2131820771;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 2131820772;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 2131820773;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 2131820774;
        public static final int NeteaseUniSDK_FontTheme = 2131820775;
        public static final int NeteaseUniSDK_FontTheme_H15 = 2131820776;
        public static final int NeteaseUniSDK_FontTheme_H16 = 2131820777;
        public static final int NeteaseUniSDK_Shadow = 2131820778;
        public static final int NeteaseUniSDK_Shadow_02 = 2131820779;
        public static final int NeteaseUniSDK_Window = 2131820780;
        public static final int NeteaseUniSDK_Window_02 = 2131820781;
        public static final int NeteaseUniSDK_Window_02_Dialog = 2131820782;
        public static final int unisdk_webview_dialog = 2131821168;
    }

    public static final class xml {
        public static final int file_provider_paths = 2131951618;
    }
}
