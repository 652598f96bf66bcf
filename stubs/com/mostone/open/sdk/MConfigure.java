/*
 * Stand-in for the auth app's SDK (com.mostone.open.sdk): reports the auth app as not installed.
 */
package com.mostone.open.sdk;

public class MConfigure {
    public static boolean isMOAppInstalled() {
        return false;
    }
}
