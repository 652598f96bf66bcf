/*
 * Maps ids to callbacks behind one lock. Ids come from a counter that only goes up, so within one
 * holder an id is not handed out again after removeCallback or clear.
 */
package com.netease.mpay.widget;

import java.util.HashMap;

/**
 * Keeps callbacks of the game while an SDK screen runs: a screen's intent carries only the id
 * add returns, and the screen looks the callback up with it. Id -1 stands for no callback.
 */
public class CallbackHolder<T> {
    private final HashMap<Long, T> callbacks = new HashMap<Long, T>();
    private long nextId = 0;

    /** Registers the callback; null is registered too and comes back as null. */
    public synchronized long add(T callback) {
        // Ids run 0, 1, 2 and so on, so -1 is never assigned and get(-1) gives null.
        long id = nextId++;
        callbacks.put(id, callback);
        return id;
    }

    public synchronized T get(long id) {
        // An unknown, removed or -1 id returns null, the same as a callback registered as null.
        return callbacks.get(id);
    }

    public synchronized void removeCallback(long id) {
        callbacks.remove(id);
    }

    public synchronized void clear() {
        callbacks.clear();
    }
}
