/*
 * Singleton that the first register call subscribes to the application's activity lifecycle
 * events. On every resume it records that activity as current and runs any callback stored for it.
 * Activities are held only through weak references and a WeakHashMap, so the tracker does not keep
 * a finished activity alive. All shared state is guarded by the instance lock. reset unsubscribes
 * and forgets everything, and only a later register subscribes again.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Follows the activities of the app: which one is in front, which one the game started the SDK
 * from (the root, never finished by an SDK result), and callbacks waiting for an activity to come
 * back to the front.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public interface OnResumeCallback {
        void onResume();
    }

    /**
     * Starts as an empty reference rather than null, so get() can be called without a null check.
     */
    private WeakReference<Activity> current = new WeakReference<Activity>(null);
    private WeakReference<Activity> root = new WeakReference<Activity>(null);
    private Application application;
    private final WeakHashMap<Activity, OnResumeCallback> resumeCallbacks = new WeakHashMap<Activity, OnResumeCallback>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** The game's activity the SDK was started from; starts following the app's activities. */
    public synchronized void register(Activity activity) {
        if (activity == null) {
            return;
        }
        root = new WeakReference<Activity>(activity);
        current = new WeakReference<Activity>(activity);
        // Only the first register subscribes; later calls just move root and current, so the
        // listener is never added twice.
        if (application == null) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** Stops following the app's activities and forgets them. */
    public synchronized void reset(Application app) {
        // Prefers the application stored by register; the argument is used only when nothing is
        // stored.
        Application registered = application != null ? application : app;
        if (registered != null) {
            registered.unregisterActivityLifecycleCallbacks(this);
        }
        application = null;
        root = new WeakReference<Activity>(null);
        current = new WeakReference<Activity>(null);
        resumeCallbacks.clear();
    }

    public synchronized Activity getCurrentActivity() {
        return current.get();
    }

    public synchronized boolean isRootActivity(Activity activity) {
        // Compares identity, and gives false once the root has been collected or reset.
        return activity != null && activity == root.get();
    }

    public synchronized void putResumeCallback(Activity activity, OnResumeCallback callback) {
        // One callback per activity; a second put replaces the first.
        resumeCallbacks.put(activity, callback);
    }

    public synchronized void removeResumeCallback(Activity activity) {
        resumeCallbacks.remove(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        OnResumeCallback callback;
        // The callback is looked up under the lock but run after it is released, so the lock is
        // not held while other code runs.
        synchronized (this) {
            current = new WeakReference<Activity>(activity);
            callback = resumeCallbacks.get(activity);
        }
        // The callback stays stored and runs again on every later resume of the same activity
        // until it is removed or the activity is destroyed.
        if (callback != null) {
            callback.onResume();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // A destroyed activity loses its callback. current is cleared only when the destroyed
        // activity is the one recorded as current.
        resumeCallbacks.remove(activity);
        if (current.get() == activity) {
            current = new WeakReference<Activity>(null);
        }
    }
}
