/*
 * Main-looper handler that forwards messages to a weakly held MessageCallback, delivering them on
 * the main thread and dropping them once the callback has been collected.
 */
package com.netease.epay.brick.picpick;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMainHandler extends Handler {
    public interface MessageCallback {
        /**
         * 处理消息回调
         *
         * @param msg 消息
         */
        void onMessage(Message msg);
    }

    private WeakReference<MessageCallback> callback;

    public WeakMainHandler() {
        // Without a callback every message reaches only the base handleMessage, which does
        // nothing.
        super(Looper.getMainLooper());
    }

    public WeakMainHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Null when the no-argument constructor was used.
        if (callback != null) {
            MessageCallback cb = callback.get();
            // Null once the callback has been garbage-collected; the message is then ignored.
            if (cb != null) {
                cb.onMessage(msg);
            }
        }
    }
}
