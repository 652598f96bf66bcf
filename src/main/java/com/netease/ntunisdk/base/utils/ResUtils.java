/*
 * Resolves a resource id by name and type in the app's own package; Android returns 0 when nothing
 * matches.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;

/**
 * Looks up a resource id by name, e.g. getResId(ctx, "ntunisdk_scan_quit_app", "string").
 */
public class ResUtils {
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
