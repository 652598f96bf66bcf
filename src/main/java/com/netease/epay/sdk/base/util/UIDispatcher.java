/*
 * Runs work on the main thread through one lazily created Handler on the main looper. Callers may
 * pass a tag object, and each posted runnable is then remembered under that tag so that cancelAll
 * with the same tag can remove the ones still pending. The static map and the handler are shared
 * by all callers.
 */
package com.netease.epay.sdk.base.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIDispatcher {
    private static Handler handler;

    /**
     * Tag to weakly held runnables; a tag's list only grows until cancelAll removes the entry, and
     * weak references let collected runnables be skipped.
     */
    private static Map<Object, List<WeakReference<Runnable>>> savedRunnables = new HashMap<>();

    /**
     * cancels all runnable queued up to the message queue when runOnUiThread or runOnLooperThread in the same class
     *
     * @param o: the unique instance of the class
     */
    public static void cancelAll(@NonNull Object o) {
        // A null handler means nothing has been posted yet, so there is nothing to cancel.
        if (handler == null) {
            return;
        }

        if (!savedRunnables.containsKey(o)) {
            return;
        }

        List<WeakReference<Runnable>> runnables = savedRunnables.get(o);
        if (runnables.size() <= 0) {
            return;
        }

        for (WeakReference<Runnable> r : runnables) {
            if (r.get() == null) {
                continue;
            }
            handler.removeCallbacks(r.get());
        }
        // Removing the tag means later posts under the same tag start a new list.
        savedRunnables.remove(o);
    }

    private static void recordRunnable(@Nullable Object tag, @NonNull Runnable r) {
        // With a null tag the runnable is still posted by the caller but can never be cancelled
        // through cancelAll.
        if (tag == null) {
            return;
        }
        List<WeakReference<Runnable>> runnables;
        if (!savedRunnables.containsKey(tag)) {
            runnables = new ArrayList<>();
            savedRunnables.put(tag, runnables);
        } else {
            runnables = savedRunnables.get(tag);
        }
        if (runnables != null) {
            runnables.add(new WeakReference<>(r));
        }
    }

    public static void runOnLooperThread(@Nullable Object tag, @NonNull Runnable r, @Nullable Looper uiLooper0) {
        // off the looper's thread only the main looper is posted to; a null looper or the current thread runs inline
        if (uiLooper0 != null && uiLooper0.getThread() != Thread.currentThread()) {
            // Only here is the runnable recorded and posted; the main handler serves this looper.
            if (Looper.getMainLooper() == uiLooper0) {
                if (handler == null) {
                    synchronized (UIDispatcher.class) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                }
                recordRunnable(tag, r);
                handler.post(r);
            }
        } else {
            r.run();
        }
    }

    public static void runOnUiThread(@Nullable Object tag, @NonNull Runnable r) {
        if (handler == null) {
            synchronized (UIDispatcher.class) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        recordRunnable(tag, r);
        handler.post(r);
    }

    public static void runOnUiThread(@Nullable Object tag, @NonNull Runnable r, int delay) {
        if (handler == null) {
            synchronized (UIDispatcher.class) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        recordRunnable(tag, r);
        // The delay is in milliseconds, as Handler.postDelayed expects.
        handler.postDelayed(r, delay);
    }
}
