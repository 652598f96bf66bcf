/*
 * Narrows the requested permissions down to the ones not yet granted and launches the permission
 * screen only when some remain. With nothing missing, onGranted runs at once on the caller's
 * thread. Write access to a shared image from Android 11 on goes to UriWriteAccessActivity, with a
 * bundle from PermissionIntent2. PermissionItem is Parcelable so that the missing list can travel
 * in the intent, and its read and write order must match.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.PermissionPage;
import com.netease.mpay.UriWriteAccessActivity;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PermissionIntent;
import com.netease.mpay.intent.PermissionIntent2;

import java.util.ArrayList;

/**
 * Runtime permissions the SDK asks for.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts as held, so any other state leaves the item in the
        // missing list.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the items not yet granted on the permission page; with all of them granted the
     * callback hears at once.
     */
    public static void request(Activity activity, String gameId, String serverId, MpayConfig config,
                               ArrayList<PermissionItem> items, boolean shouldPresentWarning,
                               PermissionPage.PermissionCallback callback) {
        ArrayList<PermissionItem> missing = new ArrayList<PermissionItem>();
        // A null list asks for nothing and so goes straight to onGranted.
        if (items != null) {
            for (PermissionItem item : items) {
                if (!hasPermission(activity, item.permission)) {
                    missing.add(item);
                }
            }
        }
        // For example, camera and storage requested with camera already granted leave only
        // storage, and only storage reaches the permission screen.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The callback is passed to the PermissionIntent rather than called here, so the outcome
        // comes from the launched screen.
        ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.PermissionActivity,
                new PermissionIntent(new GameIntent.GameIntentArgs(gameId, serverId, config), missing, shouldPresentWarning, callback),
                null, null);
    }

    /**
     * Asks the user to let the SDK change the shared image at uri (from Android 11); with no image,
     * or before Android 11, the callback hears at once.
     */
    public static void requestUriWriteAccess(Activity activity, String gameId, String serverId, MpayConfig config,
                                             android.net.Uri uri, UriWriteAccessActivity.Callback2 callback) {
        // API level 30 is Android 11. Below it, or with no uri, onFinished runs at once on the
        // caller's thread.
        if (uri == null || android.os.Build.VERSION.SDK_INT < 30) {
            callback.onFinished();
            return;
        }
        // Started with startActivity, not for a result, so the outcome returns only through the
        // callback carried in the bundle.
        activity.startActivity(new android.content.Intent(activity, UriWriteAccessActivity.class)
                .putExtras(new PermissionIntent2(new GameIntent.GameIntentArgs(gameId, serverId, config), uri, callback).toBundle()));
    }

    /**
     * A permission with the text that explains why it is needed, the text shown when it is
     * refused, and its type (1 = needed now, 2 = asked with a warning, 3 = asked once).
     */
    public static class PermissionItem implements Parcelable {
        public final String permission;
        public final int rationaleResId;
        public final int denyResId;
        public final int type;

        public PermissionItem(String permission, int rationaleResId, int denyResId, int type) {
            this.permission = permission;
            this.rationaleResId = rationaleResId;
            this.denyResId = denyResId;
            this.type = type;
        }

        /**
         * Reads the fields in the exact order writeToParcel writes them, a string and then three
         * ints; changing one side alone scrambles the fields.
         */
        protected PermissionItem(Parcel in) {
            permission = in.readString();
            rationaleResId = in.readInt();
            denyResId = in.readInt();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(permission);
            dest.writeInt(rationaleResId);
            dest.writeInt(denyResId);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PermissionItem> CREATOR = new Creator<PermissionItem>() {
            @Override
            public PermissionItem createFromParcel(Parcel in) {
                return new PermissionItem(in);
            }

            @Override
            public PermissionItem[] newArray(int size) {
                return new PermissionItem[size];
            }
        };
    }
}
