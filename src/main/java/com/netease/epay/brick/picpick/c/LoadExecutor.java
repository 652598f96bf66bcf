/*
 * Provides one shared thread pool for image decoding, created lazily as a process-wide singleton.
 * Failures from the pool are printed rather than thrown to callers.
 */
package com.netease.epay.brick.picpick.c;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoadExecutor {

    private static LoadExecutor instance;
    private ThreadPoolExecutor pool;

    private LoadExecutor() {
        // The pool has three fixed threads and an unbounded queue, so tasks are never refused for
        // lack of space. allowCoreThreadTimeOut lets even core threads end after 10 idle seconds.
        pool = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
    }

    public static LoadExecutor getInstance() {
        if (instance == null) {
            synchronized (LoadExecutor.class) {
                if (instance == null) {
                    instance = new LoadExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        try {
            pool.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shutdown() {
        try {
            // shutdownNow interrupts running tasks and drops queued ones. Clearing the instance
            // makes the next getInstance build a fresh pool.
            pool.shutdownNow();
            pool = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeTask(Runnable task) {
        if (task == null) return;
        try {
            // ThreadPoolExecutor.remove only drops a task still in the queue, so a task that has
            // started runs to the end.
            pool.remove(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
