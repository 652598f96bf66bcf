/*
 * Sets or clears a bit in a vendor field of the window's layout params through reflection: it
 * reads the mask from a static field and the current flags from an instance field, then reapplies
 * the params. A missing field or an access failure returns false.
 */
package com.netease.epay.sdk.base.util.inbar;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Flyme系统状态栏图标深浅色（窗口属性meizuFlags）
 */
public class FlymeSbColorUtils {

    public static boolean setStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Example: with value 0b0100 and bit 0b0001, dark gives 0b0101 and light gives 0b0100,
            // leaving the other bits untouched.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // Changing the field on the params object has no effect until the params are set back
            // on the window.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
