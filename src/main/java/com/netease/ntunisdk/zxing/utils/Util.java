/*
 * Full-screen helpers for the scan screens: a window flag hides the status bar, and decor-view
 * flags hide the navigation bar in sticky immersive mode.
 */
package com.netease.ntunisdk.zxing.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen helpers of the scan screens.
 */
public class Util {
    public static void hideSystemUI(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideNavigationBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
