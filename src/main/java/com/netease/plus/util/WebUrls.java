/*
 * Builds the web pages' addresses by appending fixed paths to one base address. base() reads a
 * system property on every call, falling back to the portal constant, so a change to the property
 * applies to every later call. getHost extracts the host name so that callers can compare
 * addresses.
 */
package com.netease.plus.util;

import android.net.Uri;

/**
 * 网页地址：四个 tab 页与各个活动页都在门户站点下。站点地址可由 plus.web.base_url 设置（本地服务）。
 */
public class WebUrls {
    private static final String PORTAL = "https://member.portal.example";

    /** 门户站点地址（不带末尾的 /） */
    public static String base() {
        // This is read on each call and not cached.
        return System.getProperty("plus.web.base_url", PORTAL);
    }

    public static String getHomeUrl() {
        return base() + "/mobile/app-home";
    }

    public static String getBenefitUrl() {
        // This is the same path that getWelfareIndexUrl returns.
        return base() + "/mobile/welfare/index";
    }

    public static String getMallUrl() {
        return base() + "/mobile/mall";
    }

    public static String getGameUrl() {
        return base() + "/mobile/square-app";
    }

    /** 游戏详情页的前缀：在 tab 中点开时改用 WebActivity 打开 */
    public static String getGameIndexUrl() {
        return base() + "/mobile/game/index";
    }

    /** 维护页 */
    public static String get404Url() {
        return base() + "/mobile/404";
    }

    public static String getCheckinUrl() {
        return base() + "/mobile/welfare/checkin";
    }

    public static String getPointRechargeUrl() {
        return base() + "/mobile/point/recharge";
    }

    public static String getPointRecordUrl() {
        return base() + "/mobile/point/record";
    }

    public static String getWelfareIndexUrl() {
        return base() + "/mobile/welfare/index";
    }

    public static String getActivityLoveUrl() {
        return base() + "/mobile/activity/love";
    }

    public static String getDiscountHouseUrl() {
        return base() + "/mobile/discount-house";
    }

    /** 协议页（关于页列出）：user 用户协议、privacy 隐私政策、children 儿童隐私保护指引、sharing 第三方信息共享清单 */
    public static String getAgreementUrl(String name) {
        // The name is appended as given; for example, "privacy" gives the base followed by
        // "/mobile/agreement/privacy".
        return base() + "/mobile/agreement/" + name;
    }

    /** 地址的主机名，解析不出时为空串 */
    public static String getHost(String url) {
        // A null input, or a string from which Uri cannot take a host, yields "", so callers can
        // compare results with equals without null checks.
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
