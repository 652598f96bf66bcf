/*
 * Exposes the push module's custom Android permission name as a string constant.
 */
package com.netease.ntunisdk.ngpush;

public final class Manifest {

    public static final class permission {
        public static final String ngpush = "com.netease.unisdk.push.android.permission.ngpush";
    }
}
