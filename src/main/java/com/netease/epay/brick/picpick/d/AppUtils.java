/*
 * Static helpers for the picker screens: dp-to-pixel conversion, finding the Activity behind a
 * view, cache directories under epaysdk, dialog show and dismiss guarded by the owning Activity's
 * state, emptiness tests, screen size and camera checks. getSdkDir builds on getDiskDir, and
 * showDialog and dismissDialog both rely on isActivityAlive. Screen width and height come from the
 * default display, with fixed fallbacks when no WindowManager is available.
 */
package com.netease.epay.brick.picpick.d;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.Collection;
import java.util.Map;

public class AppUtils {

    private static int cachedWidth;
    private static int cachedHeight;

    /**
     * Rounds to nearest: 50dp at density 2.75 gives 138px. Without a context density 2 is assumed.
     */
    public static int dp2px(Context context, int dp) {
        // Zero returns before the context is touched, so dp 0 gives 0 even with a null context.
        if (dp == 0)
            return 0;
        if (context == null)
            return 2 * dp;
        float scale = context.getResources().getDisplayMetrics().density;
        // The int cast truncates, so adding 0.5 first rounds positive results to nearest: 10dp at
        // density 1.5 gives 15.
        return (int) (dp * scale + 0.5);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null if there is none.
     */
    public static Activity getActivity(View view) {
        if (view == null)
            return null;
        Context context = view.getContext();
        // The walk stops at the first base context that is not a ContextWrapper; a view inflated
        // with the application context yields null this way.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A null child yields the "epaysdk" directory itself.
     */
    public static File getSdkDir(Context context, String child) {

        if (child == null) {
            child = "";
        }

        // Child "photo" gives epaysdk/photo; a null child gives "epaysdk/", which File reduces to
        // the epaysdk directory.
        String path = "epaysdk" + File.separator + child;
        File file = getDiskDir(context, path);

        return file;
    }

    /**
     * Shows the dialog only while an Activity owner is alive; any exception is printed, not
     * thrown.
     */
    public static void showDialog(final Dialog dialog) {
        if (dialog != null) {
            try {
                if (dialog instanceof Dialog) {
                    Context ctx = dialog.getContext();
                    // When the dialog's context is an Activity, the call is skipped once that
                    // Activity is finishing or destroyed, since its window can no longer take a
                    // dialog.
                    if (ctx instanceof Activity) {
                        if (isActivityAlive(ctx)) {
                            dialog.show();
                        }
                    } else {
                        dialog.show();
                    }
                } else {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors showDialog for any DialogInterface: a Dialog whose context is an Activity is
     * dismissed only while that Activity is alive, other dialogs are dismissed directly, and
     * exceptions are printed rather than thrown.
     */
    public static void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                if (dialog instanceof Dialog) {
                    Context ctx = ((Dialog) dialog).getContext();
                    if (ctx instanceof Activity) {
                        if (isActivityAlive(ctx)) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null and non-Activity contexts count as not alive.
     */
    public static boolean isActivityAlive(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older versions check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
        return false;
    }

    /**
     * A blank or whitespace-only string counts as empty; a type other than String, Collection or
     * Map is never empty.
     */
    public static <T> boolean isEmpty2(T target) {

        if (target == null) return true;
        if (target instanceof String) {
            // "   " trims to "" and counts as empty; " a " does not.
            return TextUtils.isEmpty(((String) target).trim()) ? true : false;
        } else if (target instanceof Collection<?>) {
            return ((Collection<?>) target).isEmpty();
        } else if (target instanceof Map<?, ?>) {
            return ((Map<?, ?>) target).isEmpty();
        }
        // Arrays land here too, so an empty array is reported as not empty.
        return false;
    }

    public static int getScreenWidth(Context ctx) {
        // 1079 is the fallback width and is not treated as a cached value
        if (cachedWidth > 0 && cachedWidth != 1079) return cachedWidth;

        // A null context gives 0, not the 1079 fallback, so callers see 0 as well as real widths.
        if (ctx == null) return 0;
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            // The display is queried on every call; the result is not stored in cachedWidth.
            display.getSize(point);
            return point.x;
        }
        return 1079;
    }

    private static File getDiskDir(Context context, String path) {
        if (path == null)
            path = "";
        File cacheDir = null;

        // External cache is preferred; the internal cache is used when storage is not mounted or
        // the directory could not be made.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = new File(context.getExternalCacheDir(), path);
            if (!cacheDir.exists())
                cacheDir.mkdirs();
        }
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = new File(context.getCacheDir(), path);
            if (!cacheDir.exists())
                cacheDir.mkdirs();
        }
        // The File is returned even if the second mkdirs also failed, so it may not exist on disk.
        return cacheDir;
    }

    public static int getScreenHeight(Context ctx) {
        // 1999 is the fallback height and is not treated as a cached value
        if (cachedHeight > 0 && cachedHeight != 1999) return cachedHeight;

        // Like the width, a null context gives 0 rather than the 1999 fallback.
        if (ctx == null) return 0;
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return point.y;
        }
        return 1999;
    }

    public static boolean hasCamera(Context context) {
        if (context == null) return false;
        // Reports only that the device declares a camera; the permission and whether the camera is
        // free are not checked.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean checkCameraPermission(Context ctx) {
        if (ctx == null) return false;
        // Asks PackageManager about this package's grant rather than using ActivityCompat; a null
        // context gives false.
        return ctx.getPackageManager().checkPermission(Manifest.permission.CAMERA, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED ? true : false;
    }

    /**
     * A null or closed cursor cannot be read; an empty one can.
     */
    public static boolean isCursorInvalid(Cursor cursor) {
        return cursor == null || cursor.isClosed();
    }
}
