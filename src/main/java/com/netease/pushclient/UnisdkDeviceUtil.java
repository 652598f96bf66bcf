/*
 * Supplies the device's default time zone id for reports, read on each call and not cached here.
 */
package com.netease.pushclient;

import java.util.TimeZone;

/**
 * Device facts put into push reports.
 */
public class UnisdkDeviceUtil {

    /**
     * The device's time zone id, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
