/*
 * Reads the launcher icon of the app the SDK runs in from the package manager.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** What the pay screens show of the game they run in. */
public class ClientIdProvider {
    /** The game's launcher icon, or null when it can't be had. */
    public static Drawable getGameIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
