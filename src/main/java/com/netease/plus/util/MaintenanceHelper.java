/*
 * Opens the maintenance page in WebActivity once; a lock and a flag make concurrent callers start
 * it only one time.
 */
package com.netease.plus.util;

import android.content.Intent;

import com.netease.plus.App;
import com.netease.plus.activity.WebActivity;

import timber.log.Timber;

/**
 * 服务器返回维护码（3020101）时打开维护页，同一时间只打开一个。
 */
public class MaintenanceHelper {

    public static final Object lock = new Object();
    /**
     * Set to true on the first open; nothing in this class resets it, so later calls do nothing
     * while it stays true.
     */
    public static volatile boolean maintenanceOpened = false;

    public static void openMaintenance() {
        Timber.d("openMaintenance %s", maintenanceOpened);
        synchronized (lock) {
            if (!maintenanceOpened) {
                Timber.d("openMaintenance");
                maintenanceOpened = true;
                final App app = App.getInstance();
                Intent intent = new Intent(app, WebActivity.class);
                intent.putExtra("url", WebUrls.get404Url());
                // NEW_TASK is required because the activity is started from the application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            }
        }
    }
}
