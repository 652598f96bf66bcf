/*
 * Detects a stalled main thread. A daemon watchdog thread posts a runnable to the main looper,
 * then sleeps ANR_TIMEOUT. If the runnable has not stamped its round number by then, it sends the
 * main thread's stack to the callback. enter starts at most one watchdog. exit clears the field
 * and interrupts the thread, which ends the loop. notifyJavaCrashed suppresses every later report.
 */
package com.netease.epay.brick.rcollect.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.epay.brick.rcollect.EventCallback;

/**
 * 主线程无响应检测：看门狗线程定时向主线程投递任务，超过阈值未执行即报告ANR
 */
public class AnrHandler {
    private static final long ANR_TIMEOUT = 5000;
    private static final AnrHandler instance = new AnrHandler();

    /**
     * The running watchdog. Each loop checks watchdog == this, so clearing or replacing this field
     * stops an older thread after its current sleep.
     */
    private volatile Thread watchdog;
    private volatile boolean javaCrashed;
    private volatile long tick;

    public static AnrHandler getInstance() {
        return instance;
    }

    public synchronized void enter(Context context, final int pid, final String processName, final EventCallback callback) {
        if (watchdog != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        watchdog = new Thread("epay-anr-watchdog") {
            @Override
            public void run() {
                while (watchdog == this) {
                    // Each round gets a fresh number and a fresh array, so only a post from this
                    // round can match sent.
                    final long sent = ++tick;
                    final long[] ran = {0};
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ran[0] = sent;
                        }
                    });
                    try {
                        Thread.sleep(ANR_TIMEOUT);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Java崩溃时主线程本就停住，不算ANR
                    if (ran[0] != sent && !javaCrashed && watchdog == this) {
                        StringBuilder sb = new StringBuilder("ANR in ").append(processName).append(" (pid ").append(pid).append(")\n");
                        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                            sb.append("\tat ").append(e).append('\n');
                        }
                        callback.onEvent(sb.toString(), processName);
                    }
                }
            }
        };
        // Daemon, so the watchdog never keeps the process alive.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    public synchronized void exit() {
        Thread t = watchdog;
        watchdog = null;
        if (t != null) {
            t.interrupt();
        }
    }

    public void notifyJavaCrashed() {
        javaCrashed = true;
    }
}
