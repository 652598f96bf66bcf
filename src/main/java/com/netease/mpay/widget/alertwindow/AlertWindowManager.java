/*
 * show builds the content's view each time it is called. On an activity it adds the view to the
 * activity's window manager as a centred, non-focusable, touch-through window and removes it on
 * the main thread after 2 seconds. Any other context hands the view to a toast. Any failure is
 * logged and nothing is shown; the instance only holds the context.
 */
package com.netease.mpay.widget.alertwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.UiUtils;

/**
 * Shows a short message window above the current screen and removes it after a while. On an
 * Activity the window is added to its window manager without taking focus or touches; any other
 * context shows it as a toast.
 */
public class AlertWindowManager {
    private static final long SHOW_DURATION_MS = 2000;

    private final Context context;

    public AlertWindowManager(Context context) {
        this.context = context;
    }

    public void show(AlertWindowContent content) {
        if (context == null || content == null) {
            return;
        }
        try {
            // The view is created before the activity check, so it is built even when the activity
            // turns out to be finishing.
            View view = content.createView();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (UiUtils.isActivityDestroyed(activity)) {
                    return;
                }
                final WindowManager wm = activity.getWindowManager();
                // Touches and focus pass through to the screen underneath, and TYPE_APPLICATION
                // ties the window to this activity's window manager.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                // With centre gravity, x and y are offsets from the screen centre rather than from
                // a corner.
                params.gravity = Gravity.CENTER;
                params.x = content.getX();
                params.y = content.getY();
                params.windowAnimations = android.R.style.Animation_Toast;
                wm.addView(view, params);
                final View shown = view;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The parent check skips a view that is no longer attached; errors
                            // during removal are only logged.
                            if (shown.getParent() != null) {
                                wm.removeViewImmediate(shown);
                            }
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                }, SHOW_DURATION_MS);
            } else {
                // The toast is built on the application context, and it stays on screen for
                // Toast.LENGTH_SHORT rather than SHOW_DURATION_MS.
                Toast toast = new Toast(context.getApplicationContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, content.getX(), content.getY());
                toast.show();
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
