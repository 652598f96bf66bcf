/*
 * Returns true only when every listed permission is granted, stopping at the first one that is
 * denied. An empty list returns true.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionUtils {

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
