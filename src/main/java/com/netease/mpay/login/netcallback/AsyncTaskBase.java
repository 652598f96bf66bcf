/*
 * Runs one job on the shared TaskExecutor pool and posts its outcome to the main looper. execute
 * sets started under a lock, so only the first call does anything. onPreExecute runs on the
 * calling thread and doInBackground on a pool thread. Then, on the main thread, finished is set
 * and either onCancelled or onPostExecute runs. cancelled is only a flag, checked when results are
 * delivered.
 */
package com.netease.mpay.login.netcallback;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.widget.TaskExecutor;

/**
 * A background job in the manner of android.os.AsyncTask: onPreExecute and onPostExecute /
 * onProgressUpdate on the main thread, doInBackground on a worker thread. Started once by launch,
 * start or execute; cancel stops delivery of the result.
 */
public abstract class AsyncTaskBase {
    /**
     * One handler on the main looper is shared by all instances, so deliveries land on the main
     * thread whichever thread called execute.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled = false;
    private boolean started = false;
    private volatile boolean finished = false;

    protected abstract Object doInBackground(Object[] params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onProgressUpdate(Object[] values) {
    }

    protected void onCancelled() {
    }

    protected final void publishProgress(final Object... values) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Progress that was posted before cancel but runs after it is dropped.
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** As AsyncTask's: PENDING until started, RUNNING until the result is delivered, then FINISHED. */
    public final AsyncTask.Status getStatus() {
        return finished ? AsyncTask.Status.FINISHED : started ? AsyncTask.Status.RUNNING : AsyncTask.Status.PENDING;
    }

    public final boolean cancel(boolean mayInterrupt) {
        // Returns true only when the task was started and not already cancelled; doInBackground is
        // not interrupted and still runs to its end.
        boolean wasRunning = started && !cancelled;
        cancelled = true;
        return wasRunning;
    }

    public final AsyncTaskBase execute(final Object... params) {
        synchronized (this) {
            // A second execute, launch or start returns this without running the job again.
            if (started) {
                return this;
            }
            started = true;
        }
        onPreExecute();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the callbacks, so getStatus already reports FINISHED inside
                        // them.
                        finished = true;
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    // Without parameters a Void[] is handed on, as AsyncTask<Void, ...> does, so subclasses may
    // cast the array to Void[].
    public final AsyncTaskBase launch() {
        return execute((Object[]) new Void[0]);
    }

    public AsyncTaskBase start() {
        return launch();
    }
}
