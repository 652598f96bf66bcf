/*
 * Runs anti-addiction network tasks one at a time, in the order they were submitted, on a single
 * background thread shared by the whole process. execute() wraps each event in an AasNetTask and
 * queues it. currentTask marks the task in flight, and execute() starts the head of the queue
 * itself only when currentTask is null. After that, each task's success or failure listener picks
 * the next task, so the chain keeps going until the queue is empty. Timing or quit events that
 * lack a role-enter serial number are either dropped or given one from the previous response
 * before they are sent.
 */
package com.netease.mpay.anti_addiction;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.request.AasNetTask;
import com.netease.mpay.anti_addiction.request.BaseResponse;
import com.netease.mpay.anti_addiction.request.ClientEnterResponse;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 管理防沉迷模块的上报任务, 任务按入队顺序在单个线程中依次执行
 */
public class AntiExecutor {
    private static AntiExecutor instance;
    /**
     * Static single-thread executor, so at most one task runs at any moment across every caller
     * and every instance.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    final ArrayDeque<AasNetTask> taskQueue;

    /**
     * Null when nothing is in flight; execute() and the listeners set this from the queue head
     * before submitting it.
     */
    AasNetTask currentTask;
    private AntiExecutor() {
        taskQueue = new ArrayDeque<>();
    }

    public static AntiExecutor getInstance() {
        synchronized (AntiExecutor.class) {
            if (instance == null) {
                instance = new AntiExecutor();
            }
        }
        return instance;
    }

    /**
     * Starts currentTask, but first skips timing or quit events that have no role-enter serial
     * number. Each skipped event is reported to the callback as a success with a null response,
     * and the method recurses on the next queued task, one call frame per skipped event. It stops
     * when a sendable task is submitted or the queue runs out.
     */
    private void executeNext(final ExecutorCallback callback) {
        if (null == currentTask) {
            return;
        }
        EventRecord event = currentTask.getConfig();
        if (null != event && event.isTimingOrQuit() && TextUtils.isEmpty(event.roleEnterSn)) {
            Logger.logValues("executeIgnoreInvalidEvent : discard invalid event", event);
            if (null != callback) {
                callback.onSuccess(event, null);
            }
            currentTask = taskQueue.poll();
            executeNext(callback);
        } else {
            executor.execute(currentTask);
        }
    }

    public synchronized void execute(final EventRecord event, final ExecutorCallback callback) {
        Logger.logValues("execute", event);
        taskQueue.offer(new AasNetTask(event, new AasNetTask.Listener() {
            @Override
            public void onSuccess(BaseResponse response) {
                synchronized (AntiExecutor.this) {
                Logger.logValues("last task execute success", event, response);

                if (null != callback) {
                    callback.onSuccess(event, response);
                }

                // The listener callbacks run on the executor thread and hold this object's
                // monitor while they change currentTask.
                currentTask = taskQueue.poll();
                if (currentTask != null) {
                    Logger.logValues("execute poll", currentTask);

                    EventRecord tempEvent = currentTask.getConfig();
                    Logger.logValues("execute and check 1", currentTask, tempEvent, response);
                    // Only a client-enter response can supply the serial number that a following
                    // timing or quit event depends on.
                    if (null != tempEvent && tempEvent.isTimingOrQuit() && response instanceof ClientEnterResponse) {
                        if (TextUtils.isEmpty(((ClientEnterResponse)response).roleEnterSn)) {
                            // 跳过同一会话中紧随其后的事件
                            while (null != (tempEvent = currentTask.getConfig()) && tempEvent.isSameSession(event)) {
                                if (null != callback) {
                                    callback.onSuccess(tempEvent, null);
                                }
                                currentTask = taskQueue.poll();
                                Logger.logValues("execute and check 2", currentTask, tempEvent, response);
                                if (null == currentTask) {
                                    break;
                                }
                            }
                        } else {
                            Logger.logValues("execute update", currentTask, tempEvent, response);
                            // Copies the serial number from this response into the next event
                            // before that event is sent.
                            tempEvent.applyResult(event, (ClientEnterResponse)response);
                        }
                    }

                    Logger.logValues("execute added to thread poll", currentTask, tempEvent, response);
                    // The skipping loop above can drain the queue, leaving no task to submit.
                    if (null != currentTask) {
                        executor.execute(currentTask);
                    }
                }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                synchronized (AntiExecutor.this) {
                // The callback's return value decides whether a failure halts the chain; with no
                // callback, the failure is skipped.
                boolean needStop = false;
                if (null != callback) {
                    needStop = callback.onError(event, code, message);
                }
                if (needStop) {
                    Logger.log("stop the AntiExecutor queue");
                    // Queued tasks stay where they are; the next execute() call sees currentTask
                    // null and resumes from the oldest of them, not from the newly added event.
                    currentTask = null;
                } else if (null != taskQueue) {
                    Logger.log("skip the error, execute next task : " + message);
                    // Unlike the success path, this goes through executeNext, so the invalid-event
                    // check applies to the next task.
                    currentTask = taskQueue.poll();
                    executeNext(callback);
                }
                }
            }
        }));
        // 如果当前的task队列是没有task需要执行的,就在offer后手动执行一次
        if(currentTask == null) {
            currentTask = taskQueue.poll();
            Logger.logValues("execute and check 3", currentTask);
            executeNext(callback);
        }
    }


    /**
     * Empties the queue and forgets the current task; a task already submitted still runs, and its
     * listener then polls the empty queue.
     */
    public synchronized void clear() {
        currentTask = null;
        taskQueue.clear();
    }

    public interface ExecutorCallback {
        void onSuccess(EventRecord event, BaseResponse baseResponse2);
        /**
         * Return true to stop the queue after this failure, or false to skip it and carry on.
         */
        boolean onError(EventRecord event, int errorCode, String message);
    }
}
