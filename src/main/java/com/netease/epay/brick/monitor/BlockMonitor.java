/*
 * Installs a Printer as the main Looper's message logger and times each message from its
 * dispatching line to its finished line, handing a description to the registered BlockEvent when
 * the time reaches the threshold. start installs the printer and stop removes it and clears the
 * pending start. The printer reads threshold and notifier on every message, so setBlockNotifier
 * takes effect from the next message.
 */
package com.netease.epay.brick.monitor;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

/**
 * 主线程卡顿监控：单条消息处理超过阈值时通知
 */
public class BlockMonitor {

    public interface BlockEvent {
        void dispose(String tag);
    }

    /**
     * Milliseconds; stays 3000 until setBlockNotifier replaces it.
     */
    private static long threshold = 3000;
    private static BlockEvent notifier;
    private static long dispatchStart;

    private static final Printer printer = new Printer() {
        @Override
        public void println(String x) {
            if (x.startsWith(">>>>> Dispatching")) {
                dispatchStart = SystemClock.uptimeMillis();
            } else if (x.startsWith("<<<<< Finished") && dispatchStart > 0) {
                long cost = SystemClock.uptimeMillis() - dispatchStart;
                dispatchStart = 0;
                // Read once into a local, so the null check and the call use the same notifier.
                BlockEvent event = notifier;
                if (cost >= threshold && event != null) {
                    event.dispose("main thread blocked " + cost + "ms: " + x);
                }
            }
        }
    };

    public static void setBlockNotifier(long blockThreshold, BlockEvent event) {
        threshold = blockThreshold;
        notifier = event;
    }

    public static void start() {
        Looper.getMainLooper().setMessageLogging(printer);
    }

    public static void stop() {
        Looper.getMainLooper().setMessageLogging(null);
        dispatchStart = 0;
    }
}
