/*
 * Keeps session events (enter, timing, quit) in an ordered, de-duplicated queue and mirrors it to
 * EventStore after each add, removal and clearQueue, so events not yet uploaded can be replayed
 * after a restart. keyList holds the saved order, keyQueue holds the keys still waiting to be
 * dispatched, and eventsByKey holds the records. A record leaves keyList and the map only when the
 * AntiExecutor callback reports success or error. initialize repairs the stored history before
 * replaying it. upload enqueues a new session event and then drains keyQueue, while other event
 * types skip the queue.
 */
package com.netease.mpay.anti_addiction;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.request.BaseResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 防沉迷SDK上报事件本地缓存队列
 */
public class EventQueue {
    /**
     * Keys not yet handed to the dispatcher; initialize and upload poll it until empty, so it can
     * be shorter than keyList.
     */
    final ArrayDeque<String> keyQueue = new ArrayDeque<String>();
    /**
     * Every pending key in insertion order; getEvents, and so the saved store, follows this order.
     */
    final ArrayList<String> keyList = new ArrayList<String>();

    /**
     * removeFromQueue compares the instance stored here with the finished one before removing it.
     */
    private HashMap<String, EventRecord> eventsByKey = new HashMap<String, EventRecord>();
    private AntiExecutor dispatcher = AntiExecutor.getInstance();

    /**
     * 执行单个事件
     *
     * @param event    事件
     * @param fromInit 是否来源初始化
     * @param callback 回调
     */
    private void dispatchEvent(final EventRecord event, final boolean fromInit, final AntiExecutor.ExecutorCallback callback) {
        if (event == null) {
            return;
        }
        AntiExecutor.ExecutorCallback cb = new AntiExecutor.ExecutorCallback() {
            @Override
            public void onSuccess(EventRecord event, BaseResponse response) {
                Logger.log("left event >>> onFinish", response);

                removeFromQueue(event); // 出队列

                if (response == null) { // 无响应数据时不回调
                    return;
                }

                // 初始化时补发的事件不回调
                if (fromInit) {
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(event, response);
                }
            }

            @Override
            public boolean onError(EventRecord event, int type, String errorMsg) {
                removeFromQueue(event); // 出队列
                if (callback != null) {
                    return callback.onError(event, type, errorMsg);
                }
                return false;
            }
        };

        // A timing event with no online time finishes locally without a request; the null response
        // removes it from the queue and skips the callback.
        if (event.type == EventType.TIMING && event.onlineTime <= 0) {
            cb.onSuccess(event, null);
        } else {
            dispatcher.execute(event, cb);
        }
    }

    /**
     * 增加事件
     */
    private void addAll(ArrayList<EventRecord> eventList) {
        // Locks the class object, like enqueue, removeFromQueue and clearQueue, so the lock spans
        // all instances.
        synchronized (EventQueue.class) {
            if (eventList == null || eventList.isEmpty()) {
                return;
            }
            for (EventRecord event : eventList) {
                String key = event.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // A key seen again moves to the end, so the last record given for it wins and its
                // earlier position is dropped.
                if (keyList.contains(key)) {
                    keyList.remove(key);
                    keyQueue.remove(key);
                    eventsByKey.remove(key);
                }
                keyList.add(key);
                keyQueue.offer(key);
                eventsByKey.put(key, event);
            }
            // Saved once after the whole batch rather than once per event.
            EventStore.saveEvents(getEvents());
        }
    }

    /**
     * 移除事件
     */
    private EventRecord removeFromQueue(EventRecord event) {
        if (event == null) {
            return null;
        }
        // The event's own key is used, and the stored instance is returned. A newer record queued
        // under that key meanwhile stays, and null is returned, as when it was already removed.
        synchronized (EventQueue.class) {
            String key = event.getKey();
            if (TextUtils.isEmpty(key) || eventsByKey.get(key) != event) {
                return null;
            }
            keyList.remove(key);
            event = eventsByKey.remove(key);
            Logger.log("poll from queue >>>", event);

            EventStore.saveEvents(getEvents());

            Logger.log("poll queue >>> left data:" + toString());
            return event;
        }
    }

    /**
     * 清空队列
     *
     * @return String 清除的数据
     */
    public String clearQueue() {
        synchronized (EventQueue.class) {
            // Captured before clearing, so the caller gets the pending state that was discarded.
            String data = toString();
            Logger.log("clear queue >>>");

            keyList.clear();
            keyQueue.clear();
            eventsByKey.clear();
            dispatcher.clear();

            // Saving the now-empty list also empties the stored copy, unlike reset.
            EventStore.saveEvents(getEvents());

            return data;
        }
    }

    /**
     * 保护式初始化
     * <p>
     * 为存储的事件补齐登出事件，并上报存储的事件
     */
    public void initialize(AntiExecutor.ExecutorCallback callback) {
        Logger.log("EventQueue init");

        // Example: stored [ENTER a, TIMING a, ENTER b] stops at ENTER b, then turns the trailing
        // TIMING a into a QUIT with reason 1, giving [ENTER a, QUIT a].
        ArrayList<EventRecord> storeEvents = EventStore.loadEvents();
        ArrayList<EventRecord> eventList = new ArrayList<EventRecord>();
        EventRecord lastEvent = null;

        for (int i = 0, size = storeEvents.size(); i < size; ++i) {
            EventRecord event = storeEvents.get(i);
            // Events from the second ENTER onward are left out of eventList.
            if (event.type == EventType.ENTER && i != 0) {
                // 再次碰到enter时停止处理
                break;
            }
            // quit类型的退出原因置为1
            if (EventType.QUIT == event.type) {
                event.setQuitReason(1);
            }
            // 与上一条不属同一会话时，为上一条补齐退出事件；
            // 上一条为timing时，把它修改为quit型
            if (lastEvent != null && !lastEvent.isSameSession(event)) {
                if (lastEvent.type == EventType.ENTER) {
                    // 补充登出事件
                    EventRecord offline = new EventRecord(EventType.QUIT, lastEvent);
                    // The synthesized quit copies the enter's session fields and gets a new key;
                    // its quitReason stays -1, because the copy constructor does not copy it.
                    offline.setOnlineTime(0);
                    eventList.add(offline);
                } else if (lastEvent.type == EventType.TIMING) {
                    eventList.remove(lastEvent);
                    lastEvent.type = EventType.QUIT;
                    lastEvent.setQuitReason(1);
                    eventList.add(lastEvent);
                }
            }
            eventList.add(event);
            lastEvent = event;
        }
        // 处理最后一条记录
        if (lastEvent != null) {
            if (lastEvent.type == EventType.ENTER) {
                EventRecord offline = new EventRecord(EventType.QUIT, lastEvent);
                offline.setOnlineTime(0);
                eventList.add(offline);
            } else if (lastEvent.type == EventType.TIMING) {
                eventList.remove(lastEvent);
                lastEvent.type = EventType.QUIT;
                lastEvent.setQuitReason(1);
                eventList.add(lastEvent);
            }
        }

        // addAll persists the repaired list before any dispatch starts.
        addAll(eventList);

        String currentKey;
        // Drains every waiting key; records stay in keyList and the map until removeFromQueue runs
        // from the executor callback.
        while (true) {
            currentKey = keyQueue.poll();
            if (TextUtils.isEmpty(currentKey)) {
                break;
            }
            EventRecord currentEvent = eventsByKey.get(currentKey);
            // A key with no record has already been removed by a finished dispatch and is skipped.
            if (currentEvent == null) {
                continue;
            }
            // With fromInit true, replayed successes do not reach the caller, but errors still do.
            dispatchEvent(currentEvent, true, callback);
        }
    }

    /**
     * 事件入队
     * <p>
     * 已存在的同Key事件先移除，最新事件放队尾
     */
    public void enqueue(EventRecord event) {
        synchronized (EventQueue.class) {
            if (event == null) {
                return;
            }
            String key = event.getKey();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // Same move-to-end rule as addAll, but saved after each single event.
            if (keyList.contains(key)) {
                keyList.remove(key);
                keyQueue.remove(key);
                eventsByKey.remove(key);
            }
            Logger.log("offer queue >>>", event);

            keyList.add(key);
            keyQueue.offer(key);
            eventsByKey.put(key, event);

            EventStore.saveEvents(getEvents());

            Logger.log("offer queue >>> left data:" + toString());
        }
    }

    /**
     * 上报事件
     * <p>
     * 会话事件入队后逐个上报，其他事件直接执行
     */
    public void upload(EventRecord server, AntiExecutor.ExecutorCallback callback) {
        Logger.log("upload queue >>>", server);
        if (server == null) {
            return;
        }
        // Enqueuing first persists a new session event before it is sent, and dispatches it after
        // any older pending keys.
        if (server.type == EventType.TIMING || server.type == EventType.QUIT || server.type == EventType.ENTER) {
            enqueue(server);
            String currentKey;
            while (true) {
                currentKey = keyQueue.poll();
                if (TextUtils.isEmpty(currentKey)) {
                    break;
                }
                EventRecord currentEvent = eventsByKey.get(currentKey);
                if (currentEvent == null) {
                    continue;
                }
                dispatchEvent(currentEvent, false, callback);
            }
        } else {
            // Other types are sent directly and never queued or saved; their callbacks pass
            // straight through.
            dispatcher.execute(server,
                    new AntiExecutor.ExecutorCallback() {
                        @Override
                        public void onSuccess(EventRecord event, BaseResponse response) {
                            if (callback != null) {
                                callback.onSuccess(event, response);
                            }
                        }

                        @Override
                        public boolean onError(EventRecord event, int type, String errorMsg) {
                            if (callback != null) {
                                return callback.onError(event, type, errorMsg);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * 读取队列中的事件
     */
    public ArrayList<EventRecord> getEvents() {
        ArrayList<EventRecord> result = new ArrayList<EventRecord>();
        // Skips keys whose record is missing, so the result can be shorter than keyList.
        for (String key : keyList) {
            EventRecord record = eventsByKey.get(key);
            if (record == null) {
                continue;
            }
            result.add(record);
        }
        return result;
    }

    /**
     * 重置队列
     * <p>
     * 清空内存中的队列，但不更新存储的队列数据
     */
    public void reset() {
        // Unlike clearQueue, this leaves the stored events in place, so a later initialize loads
        // them again.
        dispatcher.clear();
        keyQueue.clear();
        keyList.clear();
        eventsByKey.clear();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ALL:").append(keyList.toString());
        sb.append(",cache").append(keyQueue.toString()).append(",size=").append(eventsByKey.size());
        return sb.toString();
    }
}
