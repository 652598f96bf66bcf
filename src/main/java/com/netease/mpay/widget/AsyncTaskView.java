/*
 * Runs a poll loop whose next steps are posted to the main thread. start settles the interval and
 * calls poll, which runs one task from createTask. The task's callback either ends the loop, when
 * handleResponse returns true, or calls schedule, which posts the next poll after interval
 * milliseconds. Failed polls go to onError, whose default reschedules. The setTimeout deadline is
 * checked only in schedule, so a poll in flight completes before onUnknown runs. cancel sets a
 * flag and drops pending posts, and late callbacks check that flag.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.mpay.Logger;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;

/**
 * Polls the server for the state of what a screen shows (a QR code, named by tag in the log):
 * each poll is a task from createTask, and handleResponse returns true once the state is final,
 * which ends the polling. Polls follow at the server config's polling interval (or the one given)
 * until then, until cancel, until the screen is gone, or until a timeout set passes without a final
 * state, which onUnknown is told of.
 */
public abstract class AsyncTaskView<T> {
    protected final Activity hostActivity;
    private final String tag;
    /**
     * Bound to the main looper, so every delayed poll, and the onPollTick it calls, runs on the UI
     * thread whichever thread calls schedule.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays 0 with the tag constructor, which makes start load the polling interval from the
     * server config.
     */
    private long interval;
    private boolean cancelled;
    private long deadline;

    public AsyncTaskView(Activity activity, String tag) {
        this.hostActivity = activity;
        this.tag = tag;
    }

    public AsyncTaskView(Activity activity, long interval) {
        this(activity, activity.getClass().getSimpleName());
        this.interval = interval;
    }

    public abstract BaseTask createTask(RequestCallback<T> callback);

    /** True when the answer ends the polling. */
    public abstract boolean handleResponse(T response);

    /** Runs before each poll. */
    public void onPollTick() {
    }

    /** The timeout passed without a final state; the polling has ended. */
    public void onUnknown() {
    }

    /** Polling ends (onUnknown) once this long has passed from now without a final state; 0: never. */
    public void setTimeout(long timeout) {
        // Counts from this call, not from start. A 60000 ms timeout set at uptime 10000 ends the
        // polling at the first reschedule at or after 70000; 0 or less clears the deadline.
        deadline = timeout > 0 ? SystemClock.uptimeMillis() + timeout : 0;
    }

    /** A poll failed: the next one follows, as the server may answer then. */
    public void onError(RequestCallback.ErrorCode2 errorCode, String error) {
        Logger.log("poll failed", tag, errorCode, error);
        schedule();
    }

    public void start() {
        // Clears the cancel flag, so a view that was cancelled can be started again.
        cancelled = false;
        if (interval <= 0) {
            // Only a non-positive interval is replaced, so an interval given to the constructor
            // takes precedence over the config.
            interval = new ConfigLoader(hostActivity).load().getPollingInterval(ServerConfig.PayResultType.QR_CODE_PAY_RESULT);
        }
        poll();
    }

    public void cancel() {
        cancelled = true;
        // Removes every pending post on this handler, including a poll that is already scheduled.
        handler.removeCallbacksAndMessages(null);
    }

    private void poll() {
        // A destroyed host ends the loop quietly: there is no next poll and no onUnknown.
        if (cancelled || UiUtils.isActivityDestroyed(hostActivity)) {
            return;
        }
        onPollTick();
        createTask(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // handleResponse is skipped once cancelled, so an answer that arrives after cancel
                // changes nothing.
                if (!cancelled && !handleResponse(result)) {
                    schedule();
                }
            }

            @Override
            public void onError(ErrorCode2 errorCode, String error) {
                if (!cancelled) {
                    AsyncTaskView.this.onError(errorCode, error);
                }
            }
        }).execute();
    }

    private void schedule() {
        if (cancelled) {
            return;
        }
        // cancel runs before onUnknown, so a subclass that calls start from onUnknown is not
        // undone by it.
        if (deadline > 0 && SystemClock.uptimeMillis() >= deadline) {
            cancel();
            onUnknown();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, interval);
    }
}
