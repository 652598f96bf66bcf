package com.netease.epay.sdk.base;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.netease.epay.sdk.base";
    @Deprecated
    public static final String APPLICATION_ID = "com.netease.epay.sdk.base";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7076;
    public static final String VERSION_NAME = "android7.6.0";
    public static final String EX_HOST_URL = "pay-test.payments.example";
    public static final boolean LOG_DEBUG = false;
    public static final boolean MOCK_DEBUG = false;
    public static final String HOST_URL = "payments.example";
    public static final String urlPrefix = "https://payments.example/sdk_api/v1/";
    public static final String KAOLA_ORDER_LIST_URL = "https://payments.example/h5/shop/trade/list/index.htm";
    public static final String KAOLA_BALANCE_LIST_URL = "https://payments.example/h5/shop/balance/list/index.htm";
    public static final String KAOLA_SLEF_HELP_URL = "https://static.payments.example/a/eyq/h5/pay-help/index.html#/selfHelp";
    public static final String KAOLA_QUOTA_URL = "https://static.payments.example/a/ebj/h5/app/learnMore.html";
}
