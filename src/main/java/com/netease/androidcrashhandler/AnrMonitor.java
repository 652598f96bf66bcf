/*
 * Watches the system ANR trace directory with a FileObserver. When a trace file's attributes
 * change or a write to it closes, it polls ActivityManager for a process in the not-responding
 * state. The long message of the error it finds is written to a file through TraceStore and
 * attached to the pending report through ReportUploader, and any registered AnrCallback is
 * notified. setContext must be called before an event arrives, because handleAnr passes the stored
 * context to the polling method.
 */
package com.netease.androidcrashhandler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;

import com.netease.androidcrashhandler.cache.Logger;

import java.util.List;

public class AnrMonitor {
    private static AnrMonitor instance = null;
    private FileObserver anrObserver = null;
    private Context context = null;
    private String anrPath = "/data/anr";
    /**
     * Passed to handleAnr on each event; while it is true the handler returns without polling.
     */
    private boolean reported = false;

    private AnrMonitor() {
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object on later
     * calls.
     */
    public static AnrMonitor getInstance() {
        if (null == instance) {
            instance = new AnrMonitor();
        }
        return instance;
    }

    /**
     * A second call after a successful start does nothing, since the observer is kept; if
     * startWatching throws, the observer is cleared so a later call can try again.
     */
    public void startMonitoring() {
        if (null == anrObserver) {
            anrObserver = new FileObserver(anrPath) {
                @Override
                public void onEvent(int event, String path) {
                    Logger.log("trace",
                            "ANRMonitor [anrFileOberver] [onEvent] event= " + event + ", path=" + path);
                    // The event time is stored as crash_time for every event, including access and
                    // modify events that lead to no handling.
                    final long crashTime = System.currentTimeMillis();
                    Logger.log("trace",
                            "ANRMonitor [anrFileOberver] [onEvent] time=" + crashTime);
                    AndroidCrashHandler.getInstance().getConfig().getParams()
                            .putParam("crash_time", crashTime+"", true);
                    // Only ATTRIB and CLOSE_WRITE start handling; any event other than these four
                    // also falls through without action.
                    if (FileObserver.ACCESS == event || FileObserver.MODIFY == event) {
                        // do nothing
                    } else if (FileObserver.ATTRIB == event || FileObserver.CLOSE_WRITE == event) {
                        // handle anr
                        handleAnr(reported);
                    }
                }
            };

            try {
                anrObserver.startWatching();
                Logger.log("trace",
                        "ANRMonitor [anrFileOberver] [onEvent] start anr monitor!");
            } catch (Throwable e) {
                anrObserver = null;
                Logger.log("trace",
                        "ANRMonitor [anrFileOberver] [onEvent] start anr monitor failed!");
            }
        }
    }

    public void handleAnr(boolean reported) {
        if (reported) {
            // do nothing
        } else {
            // Waits up to 10000 ms, which the loop below turns into 201 polls 50 ms apart; a null
            // result means no not-responding process appeared, so nothing is written or attached.
            ActivityManager.ProcessErrorStateInfo anrInfo = getProcessErrorStateInfo(context, 10000);
            if (null != anrInfo) {
                String anrCpuStackInfo = anrInfo.longMsg;
                Logger.log("trace",
                        "ANRMonitor [anrFileOberver] [onEvent] anrCpuStackInfo=" + anrInfo.longMsg);
                TraceStore.getInstance().writeToFile(anrCpuStackInfo, "anrCpuInfo.cpu");
                ReportUploader.getInstance().getReport().addContent(anrCpuStackInfo, "anrCpuInfo.cpu", "text/plain");
            }
        }
    }

    public ActivityManager.ProcessErrorStateInfo getProcessErrorStateInfo(Context appContext, long timeout) {
        Logger.log("trace",
                "ANRMonitor [getProcessErrorStateInfo] start");

        if (timeout < 0) {
            Logger.log("trace",
                    "ANRMonitor [getProcessErrorStateInfo] param is error");
            // A negative timeout is clamped to zero, so the loop still makes one poll.
            timeout = 0;
        }

        ActivityManager am =
                (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Polls timeout/50 + 1 times with a 50 ms sleep between tries, so the real wait is about
        // the timeout: 10000 gives 201 polls, roughly ten seconds. A timeout of 0 still polls
        // once.
        for (long i = timeout / 50; i >= 0; i--) {
            Logger.log("trace",
                    "ANRMonitor [getProcessErrorStateInfo] waiting!");

            List<ActivityManager.ProcessErrorStateInfo> procs = am.getProcessesInErrorState();
            if (procs != null) {
                for (ActivityManager.ProcessErrorStateInfo errInfo : procs) {
                    // The first NOT_RESPONDING entry is returned whichever process it belongs to;
                    // entries in other error states, such as crashes, are skipped.
                    if (errInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        Logger.log("trace",
                                "ANRMonitor [getProcessErrorStateInfo] found!");

                        AnrCallback callback = AndroidCrashHandler.getInstance().getAnrCallback();
                        if (null != callback) {
                            callback.onAnr();
                        }
                        return errInfo;
                    }
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt only ends the current sleep; polling goes on with the next count.
                e.printStackTrace();
            }
        }

        Logger.log("trace",
                "ANRMonitor [getProcessErrorStateInfo] end!");
        // Reached when every poll finds no not-responding process, and in that case the callback
        // is not called.
        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
