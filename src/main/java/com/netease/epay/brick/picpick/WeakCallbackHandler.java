/*
 * Handler bound to the main looper that passes each message on to a MessageListener held only
 * weakly, so handling happens on the main thread whichever thread sent the message. Once the
 * listener has been garbage-collected, later messages are dropped silently.
 */
package com.netease.epay.brick.picpick;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakCallbackHandler extends Handler {
    public interface MessageListener {
        /**
         * 处理消息回调
         *
         * @param msg 消息
         */
        void onMessage(Message msg);
    }

    private WeakReference<MessageListener> callback;

    public WeakCallbackHandler(MessageListener callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handleMessage does nothing, so the listener is the only consumer.
        super.handleMessage(msg);
        if (callback != null) {
            MessageListener cb = callback.get();
            // Null once the listener is gone; the message is then ignored.
            if (cb != null) {
                cb.onMessage(msg);
            }
        }
    }
}
