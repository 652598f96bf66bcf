package com.netease.mpay.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.Logger2;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;

/**
 * Polls the server for the state of what a screen shows (a QR code, named by tag in the log):
 * each poll is a task from createTask, and handleResponse returns true once the state is final,
 * which ends the polling. Polls follow at the server config's polling interval until then, until
 * cancel or until the screen is gone.
 */
public abstract class AsyncTaskView<T> {
    protected final Activity hostActivity;
    private final String tag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private boolean cancelled;

    public AsyncTaskView(Activity activity, String tag) {
        this.hostActivity = activity;
        this.tag = tag;
    }

    public abstract BaseTask createTask(RequestCallback<T> callback);

    /** True when the answer ends the polling. */
    public abstract boolean handleResponse(Object response);

    /** Runs before each poll. */
    public abstract void onPollTick();

    /** A poll failed: the next one follows, as the server may answer then. */
    public void onError(RequestCallback.ErrorCode2 errorCode, String error) {
        Logger2.log("poll failed", tag, errorCode, error);
        schedule();
    }

    public void start() {
        cancelled = false;
        interval = new ConfigLoader(hostActivity).load().getPollingInterval(ServerConfig.PayResultType.QR_CODE_PAY_RESULT);
        poll();
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void poll() {
        if (cancelled || UiUtils.isActivityDestroyed(hostActivity)) {
            return;
        }
        onPollTick();
        createTask(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, interval);
    }
}
