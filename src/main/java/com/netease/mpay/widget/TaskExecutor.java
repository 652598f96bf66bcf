/*
 * Keeps one process-wide cached thread pool: each task runs at once on an idle or new thread, with
 * no limit on the thread count. sleep is a helper for those tasks.
 */
package com.netease.mpay.widget;

import android.app.Activity;

import com.netease.mpay.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Runs the task unless the activity is already gone. */
    public void execute(Activity activity, Runnable task) {
        // The activity is checked only when the task is submitted; the task may still run after
        // the activity finishes.
        if (!UiUtils.isActivityDestroyed(activity)) {
            executor.execute(task);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Logger.logException(e);
            // Restores the interrupt flag that catching the exception cleared, so the caller's
            // loop can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
