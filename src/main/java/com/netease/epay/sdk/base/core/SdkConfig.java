/*
 * Static host settings. getUrlPrefix reads the system property on every call, so setting it at
 * runtime takes effect from the next call on.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.BuildConfig;

/**
 * 宿主App对SDK的配置
 */
public class SdkConfig {
    public static boolean isLogEnable = false;
    // 图片等缓存的自定义目录，为空时用默认目录
    public static String customerCachePath;
    // 宿主是否为考拉App
    private static boolean inKaolaApp = false;

    public static boolean isInKaolaApp() {
        return inKaolaApp;
    }

    // 接口地址前缀，系统属性epay.base_url可替换（默认BuildConfig.urlPrefix）
    public static String getUrlPrefix() {
        return System.getProperty("epay.base_url", BuildConfig.urlPrefix);
    }
}
