package com.netease.onepass;

public final class R {

    public static final class string {
        public static final int app_name = 2131755038;
        public static final int yd_privacy_agree = 2131755922;
    }

    public static final class style {
        public static final int Theme_ActivityDialogStyle = 2131821355;
    }
}
