package com.netease.payconfirm;

/**
 * Holds only the base address; it is a mutable static, so any code can repoint every request at
 * runtime. The system property payconfirm.base_url, when set, replaces the default.
 */
public final class ServiceUrls {
    public static String baseUrl = System.getProperty("payconfirm.base_url", "https://api.example/mpay");
}
