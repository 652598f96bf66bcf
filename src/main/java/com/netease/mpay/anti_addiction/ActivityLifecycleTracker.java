/*
 * Tracks every activity of the application through one process-wide singleton registered with the
 * Application, and turns per-activity callbacks into app-level foreground and background
 * notifications for the listeners. A started counter drives the switch. The first start raises
 * foreground at once. A stop raises background only if, 500 ms later on the main thread, the
 * counter is still zero. Resume and pause are forwarded to AntiAddictionManager2. When the created
 * counter falls back to zero, the manager is destroyed and the registered flag is cleared.
 */
package com.netease.mpay.anti_addiction;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 防沉迷SDK activity生命周期监听
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by init and cleared when the last created activity is destroyed; kept static so
     * isRegistered needs no instance.
     */
    private static boolean registered;
    private int createdCount = 0;
    private int startedCount;
    /**
     * True between a foreground notification and the next background one, so each transition is
     * reported once.
     */
    private boolean started;
    private List<LifecycleListener> listeners = Collections.synchronizedList(new ArrayList<LifecycleListener>());
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface LifecycleListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private void notifyListeners(Activity activity, boolean isForeground) {
        // Iterates a snapshot, so a listener may call addListener while being notified without
        // breaking the loop.
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            if (isForeground) {
                listener.onForeground(activity);
            } else {
                listener.onBackground(activity);
            }
        }
    }

    private ActivityLifecycleTracker() {
    }

    /**
     * 注册activity生命周期监听。
     */
    public static void init(Application application) {
        registered = true;
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    public static void addListener(LifecycleListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are detected with equals, so one listener is not notified twice per
        // transition.
        if (getInstance().listeners.contains(listener)) {
            return;
        }
        getInstance().listeners.add(listener);
    }

    public static boolean isRegistered() {
        return registered;
    }

    private static class InstanceHolder {
        private static ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();
    }

    private static ActivityLifecycleTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ++createdCount;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        if (!started && startedCount > 0) {
            started = true;
            notifyListeners(activity, true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.log("onActivityResumed:" + activity);
        AntiAddictionManager2.getInstance().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.log("onActivityPaused:" + activity);
        AntiAddictionManager2.getInstance().onPause(activity);
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        --startedCount;

        // Example: the only activity stops (count 1 to 0) and is started again within 500 ms (0 to
        // 1); the delayed check then sees 1, and no background event fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (started && startedCount == 0) {
                    started = false;
                    notifyListeners(activity, false);
                }
            }
        }, 500);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        --createdCount;
        // Counts created rather than started activities, so the manager is destroyed only when the
        // last activity goes, not when the app moves to the background.
        if (0 == createdCount) {
            Logger.log("game quit!");
            AntiAddictionManager2.getInstance().destroy();
            registered = false;
        }
    }
}
