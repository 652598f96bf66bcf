package com.netease.payconfirm;

/**
 * Holds only the base address; it is a mutable static, so any code can repoint every request at
 * runtime.
 */
public final class ServiceUrls {
    public static String baseUrl = "https://api.example/mpay";
}
