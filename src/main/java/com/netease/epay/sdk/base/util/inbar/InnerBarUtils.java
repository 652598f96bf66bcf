/*
 * Sets the status bar background color and picks light or dark status bar icons for an Activity,
 * choosing the path by API level and ROM. initStatusBarColor paints the bar on API 23 and up, then
 * passes the result of UiUtil.isBlackColor for that color to setStatusBarTextDark as originalDark.
 * That method returns for a null Activity or below API 23. Otherwise it takes the MIUI 8+
 * visibility-flag path, the older MIUI reflection path, the Flyme helper, or the standard
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR path.
 */
package com.netease.epay.sdk.base.util.inbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.netease.epay.sdk.base.util.OSUtils;
import com.netease.epay.sdk.base.util.UiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 可在sdk内部使用的状态栏、导航栏相关接口，根据SDK中的activity的类型调用不同的接口
 *
 */

public class InnerBarUtils {

    public static void initStatusBarColor(Activity activity, @ColorInt int statusBarColor) {
        if (activity == null) { //传入的activity可能为空
            return;
        }

        Window window = activity.getWindow();
        // Below API 23 neither the color nor the icons change, because setStatusBarTextDark also
        // returns early there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        setStatusBarTextDark(activity, UiUtil.isBlackColor(statusBarColor));
    }

    /**
     * Needs a non-null Activity, since there is no null check. With originalDark true only the
     * light-status-bar bit is cleared and other visibility flags are kept; with false all
     * visibility flags are replaced by that single bit.
     */
    public static void setStatusBarDarkModeAfterMiUi8(boolean originalDark, Activity activity) {
        if (originalDark) {
            int uiOption = activity.getWindow().getDecorView().getSystemUiVisibility();
            // 清除浅色状态栏标记
            uiOption = uiOption & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOption);
        } else {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static void setStatusBarDarkModeBelowMiUi9(boolean originalDark, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // The MIUI flag is reached through reflection. Where these classes or methods don't
            // exist, the exception is printed and the bar is left as it was.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE"); //状态栏透明且黑色字体
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Passes 0 when originalDark and the flag otherwise, with the flag itself as the
            // second argument.
            extraFlagField.invoke(activity.getWindow(), originalDark ? 0 : darkModeFlag, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setStatusBarTextDark(Activity activity, boolean originalDark) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (OSUtils.isMIUI()) {
                if (OSUtils.isMIUI8Later()) {
                    setStatusBarDarkModeAfterMiUi8(originalDark, activity);
                } else {
                    setStatusBarDarkModeBelowMiUi9(originalDark, activity);
                }
            } else if (OSUtils.isFlymeOS()) {
                // The Flyme helper receives the negated value.
                FlymeSbColorUtils.setStatusBarDarkIcon(activity, !originalDark);
            } else {
                // 新版本的Android 系统状态栏字体颜色修改
                int flagExpect = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // The dark case keeps the other visibility flags. The light case sets the
                // visibility to only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
                int uiOption = originalDark ? activity.getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flagExpect;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(uiOption);
                }
            }
        }
    }
}
