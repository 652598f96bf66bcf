/*
 * Groups static helpers with no state of their own. Size formatting and path building depend only
 * on their arguments and storage state. Package, install and resource lookups go through
 * App.getInstance() or App.getContext(), so the application object must exist before they are
 * called. compressBitmapToSize and jpegSize work together, scaling and re-encoding a bitmap
 * repeatedly until it meets a size target.
 */
package com.netease.plus.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.netease.plus.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具：网络状态、安装包、大小格式化、图片处理。
 */
public class CommonUtils {

    /**
     * 当前网络类型：0 无网络，1 WiFi，2 移动网络及其它
     */
    public static int getNetworkType(Context context) {
        // A null manager and a missing or disconnected network both give 0. Every connected type
        // other than WiFi counts as 2.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void showNetworkErrorToast(Context context) {
        Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // Any lookup that does not throw NameNotFoundException counts as installed. Flags 0
            // asks for no extra package details.
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 字节数显示为 B/KB/MB/GB */
    public static String formatSize(long bytes) {
        // The thresholds are powers of 1024. For example, 1536 bytes gives 1536 / 1024 = 1.5 and
        // prints "1.5KB", while 1023 stays "1023B". Locale.US keeps a dot as the decimal
        // separator.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024));
        }
        // Anything from 1024^3 bytes up uses two decimals. For example, 1610612736 bytes prints
        // "1.50GB".
        return String.format(Locale.US, "%.2fGB", bytes / (1024f * 1024 * 1024));
    }

    /** 安装包总大小：不足 1G 显示 M，否则显示 G */
    public static String formatGigabytes(long bytes) {
        if (bytes < 1024L * 1024 * 1024) {
            // %.0f rounds to whole megabytes. For example, 157286400 bytes is 150.0 and prints
            // "150M".
            return String.format(Locale.US, "%.0fM", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fG", bytes / (1024f * 1024 * 1024));
    }

    /** 缓存目录下的安装包路径（有外部存储时用外部缓存） */
    public static String getApkCachePath(String name) {
        App app = App.getInstance();
        // The external cache is chosen only when external storage is mounted. getExternalCacheDir
        // can still return null, which is why the fallback below exists.
        File cache = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? app.getExternalCacheDir() : app.getCacheDir();
        if (cache == null) {
            cache = app.getCacheDir();
        }
        // name is appended directly to the directory path without a separator, so callers pass a
        // name that starts with '/'. ".apk" is always added at the end.
        return cache.getAbsolutePath() + name + ".apk";
    }

    public static void installApk(String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N, file URIs cannot be handed to other apps. The APK is therefore exposed
        // through the FileProvider authority, and read access is granted on the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(App.getContext(), "com.netease.plus.fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        App.getContext().startActivity(intent);
    }

    /** 第一个匹配 regex 的片段，没有时为 null */
    public static String findFirstMatch(String text, String regex) {
        if (text == null) {
            return null;
        }
        // The pattern is compiled on every call. find() returns the first match anywhere in the
        // text rather than requiring the whole string to match.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /** 按比例缩小图片，直到 JPEG 压缩后不超过 maxKb（微信分享缩略图限 32K） */
    public static Bitmap compressBitmapToSize(Bitmap bitmap, double maxKb) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap;
        // Size is measured by actually encoding the bitmap to JPEG at quality 100 in memory.
        double kb = jpegSize(result) / 1024.0;
        // The loop also stops once either side reaches 1 pixel, so the result can still be larger
        // than maxKb. A bitmap that already fits is returned unchanged.
        while (kb > maxKb && result.getWidth() > 1 && result.getHeight() > 1) {
            // JPEG size grows roughly with pixel count, so scaling each side by sqrt(maxKb / kb)
            // aims at the target in one pass. The 0.5 floor keeps a pass from shrinking a side by
            // more than half. For example, 124 KB against a target of 31 gives sqrt(0.25) = 0.5,
            // so a 400x300 image becomes 200x150 and is measured again.
            double scale = Math.max(Math.sqrt(maxKb / kb), 0.5);
            result = Bitmap.createScaledBitmap(result, Math.max(1, (int) (result.getWidth() * scale)),
                    Math.max(1, (int) (result.getHeight() * scale)), true);
            kb = jpegSize(result) / 1024.0;
        }
        return result;
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.size();
    }

    public static Activity findActivity(View view) {
        Context context = view == null ? null : view.getContext();
        // Unwraps ContextWrapper layers until an Activity is found. A null view, or a chain that
        // ends in a context that is not a wrapper, returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 把资源（位图或其它 drawable）画成位图 */
    public static Bitmap getBitmapFromResource(int resId) {
        Drawable drawable = ContextCompat.getDrawable(App.getInstance(), resId);
        if (drawable == null) {
            return null;
        }
        // Drawables without an intrinsic size report -1, so both sides are clamped to at least 1
        // and createBitmap never receives a non-positive size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeBitmap(int resId) {
        // Unlike getBitmapFromResource, this only decodes bitmap resources. BitmapFactory returns
        // null for anything it cannot decode.
        return BitmapFactory.decodeResource(App.getInstance().getResources(), resId);
    }
}
