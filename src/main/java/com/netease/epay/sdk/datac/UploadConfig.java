/*
 * Static, mutable settings for monitoring upload, shared process-wide.
 */
package com.netease.epay.sdk.datac;

/**
 * 监控上报配置
 */
public class UploadConfig {
    // 上报地址，系统属性epay.sentry_url可替换（为空时用SentryUploader的默认地址）
    public static String uploadUrl = System.getProperty("epay.sentry_url");
    /**
     * Starts as null until assigned.
     */
    public static String packageName;
    // 以此为前缀的宿主（SDK演示App）只打日志不上报
    public static String ignorePrefix = "com.netease.epay.demo";
}
