/*
 * Tracks whether the app has any resumed activity and tells listeners when it goes to the
 * foreground, to the background, or has no created activity left. One holder-created instance is
 * registered with the Application. Resumes raise a counter and report the foreground at once.
 * Pauses lower it and check again 500 ms later on the main looper, so moving between activities,
 * where the next resume lands inside that window, reports no background. The counters change only
 * in lifecycle callbacks, which Android delivers on the main thread.
 */
package com.netease.payconfirm.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.netease.payconfirm.widget.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 监听应用退到后台
 */
public final class ActivityObserver implements Application.ActivityLifecycleCallbacks {

    private ActivityObserver() {
    }

    private boolean inForeground;
    private int resumedCount;// 统计app中resumed的activity数量，==0表示bg
    private int createdCount; // 统计app中created的activity数量，==0，表示app被销毁
    /**
     * A synchronized list guards add and remove, and the notify loops walk a copy of it.
     */
    private List<ForegroundListener> listeners = Collections.synchronizedList(new ArrayList<ForegroundListener>());
    private static boolean registered;

    public static void register(Application app) {
        if (app == null) {
            return;
        }
        registered = true;
        app.registerActivityLifecycleCallbacks(InstanceHolder.instance);
    }

    public static void addListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        // The contains check keeps duplicates out, so each listener hears each change once.
        if (InstanceHolder.instance.listeners.contains(listener)) {
            return;
        }
        InstanceHolder.instance.listeners.add(listener);
    }

    private void notifyForegroundChanged(boolean foreground) {
        // Walks a copy so a listener may add or remove listeners while being notified.
        for (ForegroundListener listener : new ArrayList<>(listeners)) {
            if (foreground) {
                listener.onForeground();
            } else {
                listener.onBackground();
            }
        }
    }

    public static void removeListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        InstanceHolder.instance.listeners.remove(listener);
    }

    static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, by register or the listener methods.
         */
        private static ActivityObserver instance = new ActivityObserver();
    }

    private static final String DEBUG_TAG = "Observer";
    /**
     * Main-looper handler, so the delayed background check runs on the same thread that updates
     * the counters.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug(DEBUG_TAG, "onActivityCreated: " + activity.getClass().getSimpleName());
        createdCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.debug(DEBUG_TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
        createdCount--;
        // When the last created activity is destroyed, listeners learn the app is gone and the
        // registered flag is cleared. A copy is walked, as a listener may remove itself.
        if (createdCount <= 0) {
            for (ForegroundListener listener : new ArrayList<>(listeners)) {
                listener.onAppDestroyed(activity);
            }
            registered = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
        // For example, A pauses (1 to 0) and B resumes within 500 ms (0 to 1), so the check sees 1
        // and reports nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inForeground && resumedCount == 0) {
                    inForeground = false;
                    Logger.debug(DEBUG_TAG, "app in background");
                    notifyForegroundChanged(false);
                }
            }
        }, 500);
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();

        void onAppDestroyed(Activity activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        // Only the first resume after the background notifies; later resumes while in the
        // foreground do nothing.
        if (!inForeground && resumedCount > 0) {
            inForeground = true;
            Logger.debug(DEBUG_TAG, "app in foreground");
            notifyForegroundChanged(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
