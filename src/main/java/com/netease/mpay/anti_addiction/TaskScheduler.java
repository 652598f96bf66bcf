/*
 * Runs delayed and repeating tasks on one background thread and lets callers cancel them by tag or
 * all at once. Each scheduled future is recorded in TaskRegistry with its tag and a start stamp,
 * so cancelByTag() can find it. Every task is wrapped so that it runs only if its stamp is later
 * than cancelTime. cancelAll() raises cancelTime, so any task created before that call skips its
 * body when it next fires. One-shot tasks remove their own registry entry when they fire.
 */
package com.netease.mpay.anti_addiction;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private ScheduledExecutorService executor;
    private TaskRegistry taskRegistry;
    /**
     * The cancel stamp set by the last cancelAll(), or 0; tasks stamped at or before it do not run
     * their body.
     */
    private long cancelTime ;

    public TaskScheduler() {
        executor = Executors.newSingleThreadScheduledExecutor();
        taskRegistry = new TaskRegistry();
        cancelTime = 0;
    }


    /**
     * Registry entry; the tag and startTime together identify one scheduled call.
     */
    private class ScheduledTask {
        String tag;
        ScheduledFuture future;
        long startTime;
    }

    private class TaskRegistry {
        ArrayList<ScheduledTask> tasks;

        /**
         * Interrupts running tasks and drops the whole list; addTask() creates a new list on its
         * next use.
         */
        synchronized void cancelAll() {
            if (tasks != null && tasks.size() > 0) {
                for (ScheduledTask task : tasks) {
                    if (task.future != null) {
                        task.future.cancel(true);
                    }
                }
                tasks = null;
            }
        }

        /**
         * Cancels, with interruption, every entry whose tag matches, then removes them in a second
         * pass, because removing entries while iterating the list would throw.
         */
        synchronized void cancelByTag(String tag) {
            if (tasks != null && tasks.size() > 0) {
                ArrayList<ScheduledTask> tmpTasks = new ArrayList<ScheduledTask>();
                for (ScheduledTask task : tasks) {
                    if (TextUtils.equals(task.tag, tag)) {
                        tmpTasks.add(task);
                        if (task.future != null) {
                            task.future.cancel(true);
                        }
                    }
                }
                for (ScheduledTask task : tmpTasks) {
                    tasks.remove(task);
                }
            }
        }

        synchronized void cancelByTagAndTime(String tag, long startTime) {
            if (tasks != null && tasks.size() > 0) {
                ArrayList<ScheduledTask> tmpTasks = new ArrayList<ScheduledTask>();
                for (ScheduledTask task : tasks) {
                    if (TextUtils.equals(task.tag, tag) && task.startTime == startTime) {
                        tmpTasks.add(task);
                        if (task.future != null) {
                            // Passes false so that a task removing its own entry as it starts is
                            // not interrupted.
                            task.future.cancel(false);
                        }
                    }
                }
                for (ScheduledTask task : tmpTasks) {
                    tasks.remove(task);
                }
            }
        }

        synchronized void addTask(String tag, ScheduledFuture future, long startTime) {
            if (tasks == null) {
                tasks = new ArrayList<>();
            }
            ScheduledTask task = new ScheduledTask();
            task.tag = tag;
            task.future = future;
            task.startTime = startTime;
            tasks.add(task);
        }
    }

    public synchronized ScheduledFuture<?> schedule(final Runnable task, long delaySeconds, final String tag, boolean cancel) {
        if (cancel) {
            // Replaces earlier tasks with this tag instead of adding this one alongside them.
            taskRegistry.cancelByTag(tag);
        }

        Logger.log("ScheduledFuture added : " + tag);

        // The stamp is always above cancelTime, even in the same millisecond as a cancelAll().
        // Example: a cancelAll at 1000 ms sets cancelTime to 1000, and a task scheduled at that
        // moment gets 1001, so it still runs.
        final long startTime = Math.max(SystemClock.elapsedRealtime(), cancelTime + 1);
        ScheduledFuture future = executor.schedule(new Runnable() {
            @Override
            public void run() {
                Logger.log("ScheduledFuture executed : " + tag) ;
                if (taskRegistry != null) {
                    // Removes this one-shot task's own registry entry before running it, so the
                    // list does not keep tasks that have already fired.
                    taskRegistry.cancelByTagAndTime(tag, startTime);
                }

                // Skips the body if a cancelAll() has happened since this task was scheduled.
                if (startTime > cancelTime) {
                    if (task != null) {
                        task.run();
                    }
                }
            }
        }, delaySeconds, TimeUnit.SECONDS);

        taskRegistry.addTask(tag, future, startTime);

        return future;
    }



    public synchronized ScheduledFuture<?> scheduleRepeating(final Runnable task, long periodSeconds, final String tag, boolean cancel) {
        if (cancel) {
            taskRegistry.cancelByTag(tag);
        }
        final long startTime = Math.max(SystemClock.elapsedRealtime(), cancelTime + 1) ;
        // First run comes after one period, then the task repeats at a fixed rate; its entry stays
        // in the registry until it is cancelled by tag or by cancelAll().
        ScheduledFuture future = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (startTime > cancelTime) {
                    if (task != null) {
                        task.run();
                    }
                }
            }
        }, periodSeconds, periodSeconds, TimeUnit.SECONDS);

        taskRegistry.addTask(tag, future, startTime);

        return future;
    }

    public synchronized void cancelAll() {
        // Follows the same rule as the start stamps: strictly greater than the previous
        // cancelTime, so repeated calls within one millisecond still move it forward.
        cancelTime = Math.max(SystemClock.elapsedRealtime(), cancelTime + 1);
        taskRegistry.cancelAll();
    }

    /**
     * Only cancels futures and leaves cancelTime unchanged, so tasks under other tags keep
     * running.
     */
    public synchronized void cancelByTag(String tag) {
        taskRegistry.cancelByTag(tag);
    }

}
