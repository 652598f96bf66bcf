/*
 * Singleton stopwatch that counts play time in milliseconds and ticks a listener at a fixed
 * interval through a TaskScheduler. init() must run first; until then every method returns early
 * or reports 0 or -1. start() sets a duration and counts from zero, and stop() adds the running
 * span to elapsedMillis and cancels the ticks. getRemainingSeconds() compares the duration with
 * the elapsed time. A duration of -1 marks the timer as reset, and restart() and the other updates
 * refuse to act on it.
 */
package com.netease.mpay.anti_addiction;

import android.os.SystemClock;

import com.netease.mpay.Logger;

public class DotTimer {

    public interface TickListener {
        void onTick(int times, long duration);
    }

    private boolean started;
    private TaskScheduler scheduler;
    private long initialDelay;
    private String tag;
    private int tickCount;
    /**
     * Target length in milliseconds, or -1 before the first start() and after reset().
     */
    private long durationMillis;
    private long elapsedMillis;
    /**
     * elapsedRealtime() at the last tick or stop; while running, elapsed time is elapsedMillis
     * plus the span since this point.
     */
    private long lastTickTime;
    private volatile boolean running;
    private TickListener tickListener;

    private DotTimer()
    {
        tickCount = 0;
        durationMillis = -1;
    }

    public static DotTimer getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private boolean isDurationUnset()
    {
        return durationMillis == -1;
    }

    public synchronized void start(long durationSeconds)
    {
        if (!started)
            return;

        if (running)
            Logger.log("restart DotTimer");
        else
            Logger.log("start DotTimer");

        running = true;
        durationMillis = durationSeconds * 1000;
        tickCount = 0;
        elapsedMillis = 0;
        lastTickTime = SystemClock.elapsedRealtime();

        // The value given to init() as initialDelaySeconds is used as the tick period, and the
        // first tick comes after the same interval. Passing true cancels earlier ticks under the
        // same tag, so restarting does not double them.
        scheduler.scheduleRepeating(new Runnable() {
            @Override
            public void run() {
                tickCount++;
                // Each tick adds the real time since the previous tick, so the total stays correct
                // even if ticks run late; the listener gets whole seconds.
                elapsedMillis += SystemClock.elapsedRealtime() - lastTickTime;
                lastTickTime = SystemClock.elapsedRealtime();
                if (tickListener != null)
                    tickListener.onTick(tickCount, elapsedMillis / 1000);
            }
        }, initialDelay, tag, true);
    }

    public synchronized void init(TaskScheduler scheduler, long initialDelaySeconds, TickListener tickListener, String tag)
    {
        started = true;
        this.scheduler = scheduler;
        this.initialDelay = initialDelaySeconds;
        this.tickListener = tickListener;
        this.tag = tag;
    }

    synchronized void restart()
    {
        if (!started)
            return;

        if (isDurationUnset())
        {
            Logger.log("DotTimer has been reset, cannot be restart");
            return;
        }

        // Starts a new run with the time left as its duration. Example: a duration of 600 s with
        // 250 s elapsed gives start(350), after which elapsed time counts again from 0.
        start(durationMillis / 1000 - getElapsedSeconds());
    }

    synchronized void extendDuration(long durationSeconds)
    {
        if (!started || isDurationUnset())
            return;

        // Sets the total so that durationSeconds remain from now. Example: with 120 s elapsed, an
        // extension of 300 gives 420 000 ms, which leaves 300 s.
        durationMillis = (running ? elapsedMillis + SystemClock.elapsedRealtime() - lastTickTime : elapsedMillis)
                + durationSeconds * 1000;
    }

    public synchronized long stop()
    {
        if (!started || isDurationUnset())
            return 0;

        if (running) {
            Logger.log("stop DotTimer");
            elapsedMillis += SystemClock.elapsedRealtime() - lastTickTime;
            lastTickTime = SystemClock.elapsedRealtime();
        } else {
            Logger.log("restop DotTimer");
        }

        running = false;

        // Stopping twice is allowed; the second call only logs and cancels again.
        scheduler.cancelByTag(tag);

        return elapsedMillis / 1000;
    }

    synchronized void setElapsed(long elapsedSeconds)
    {
        if (!started || isDurationUnset())
            return;

        elapsedMillis = elapsedSeconds * 1000;
    }

    synchronized void reset()
    {
        if (!started || isDurationUnset())
            return;

        // Refuses while running, so stop() must be called first.
        if (running) {
            Logger.log("DotTimer is running, cannot be reset");
            return;
        }

        durationMillis = -1;
        tickCount = 0;
        elapsedMillis = 0;
        lastTickTime = 0;
    }

    long getRemainingSeconds()
    {
        synchronized (this) {
            if (!started || isDurationUnset())
                return -1;

            long remaining = durationMillis / 1000 - getElapsedSeconds();
            // Clamped so that an overrun reports 0 rather than a negative number.
            if (remaining < 0)
                remaining = 0;
            return remaining;
        }
    }

    public synchronized long getElapsedSeconds()
    {
        if (!started || isDurationUnset())
            return 0;

        if (running)
            return (elapsedMillis + SystemClock.elapsedRealtime() - lastTickTime) / 1000;
        else
            return elapsedMillis / 1000;
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance() call, and the JVM's class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static DotTimer INSTANCE = new DotTimer();
    }
}
