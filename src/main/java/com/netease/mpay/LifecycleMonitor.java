/*
 * Registers at most one lifecycle listener per game id in the process. The listener keeps a count
 * of started activities and logs "foreground" when the count rises from zero and "background" when
 * it falls back to zero.
 */
package com.netease.mpay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;

/**
 * Follows the app going to the front and to the back once the settings turn monitoring on
 * (RequestCache), and logs each change with the game, install id and the server's parameters.
 */
public class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared by every instance and guarded by synchronizing on the set itself, so concurrent
     * register calls for the same game add only one listener.
     */
    private static final HashSet<String> registered = new HashSet<String>();

    /**
     * The three values are fixed at registration and repeated unchanged in every log line.
     */
    private final String gameId;
    private final String instId;
    private final String params;
    /**
     * Touched only from lifecycle callbacks, which arrive on the main thread.
     */
    private int started = 0;

    private LifecycleMonitor(String gameId, String instId, String params) {
        this.gameId = gameId;
        this.instId = instId;
        this.params = params;
    }

    /** Once per game and process. */
    public static void register(Application application, String gameId, String instId, String params) {
        synchronized (registered) {
            // A null application returns before the game id is recorded, so a later call with a
            // real application can still register. add returns false for an id already seen, which
            // makes repeat calls no-ops.
            if (application == null || !registered.add(gameId)) {
                return;
            }
        }
        // Runs outside the lock, after the id has already been claimed.
        application.registerActivityLifecycleCallbacks(new LifecycleMonitor(gameId, instId, params));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving from activity A to B starts B before A stops, so the count goes 1 to 2 to 1 and
        // nothing is logged. Only the start from 0 logs "foreground".
        if (started++ == 0) {
            Logger.log("monitor", gameId, instId, params, "foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no counted start, such as from an activity started before registration, is
        // ignored, which keeps the count from going negative.
        if (started > 0 && --started == 0) {
            Logger.log("monitor", gameId, instId, params, "background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
