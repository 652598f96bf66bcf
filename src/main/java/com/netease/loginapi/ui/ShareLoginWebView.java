/*
 * Receives messages from page script through a handler and turns them into calls on a
 * TicketCallback listener. A message with code 1000 carries a JsMessage. "selectTicket" passes the
 * ticket string parsed from its JSON params to the listener, and "close" or "closeWebView" asks
 * the listener to close. Detaching the view clears queued messages and releases the web client.
 */
package com.netease.loginapi.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.netease.loginapi.LogUtil;
import com.netease.loginapi.jsbridge.JsMessage;
import com.netease.loginapi.jsbridge.LoginWebClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLoginWebView extends WebView {
    private LoginWebClient webClient;
    private TicketCallback listener;

    /**
     * Concrete class with empty bodies, so a subclass overrides only the events it cares about.
     */
    public static class TicketCallback {
        public void selectTicket(String ticket) {
        }

        public void close() {
        }
    }

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the view, so
     * handleJsMessage runs on that thread.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

                LogUtil.log("LoginWebView", "handle js message");
            if (msg.what == 1000) {
                // For code 1000 the payload must be a JsMessage, or this cast throws.
                handleJsMessage((JsMessage) msg.obj);
            }
        }
    };

    private int messageId;

    public ShareLoginWebView(Context context) {
        this(context, null);
    }

    public ShareLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private void handleJsMessage(JsMessage message) {
        String method = message.method;
        // selectTicket needs params as JSON with a ticket string; malformed params are logged and
        // not forwarded. Recognized methods are dropped while listener is null.
        if (method.equals("selectTicket")) {
            String params = message.params;
            // The id is stored before parsing, so a selectTicket message with malformed params
            // still overwrites messageId.
            messageId = message.id;
            LogUtil.log("LoginWebView", params);
            try {
                JSONObject jsonObj = new JSONObject(params);
                String ticket = jsonObj.getString("ticket");
                LogUtil.log("LoginWebView", "select ticket: " + ticket);
                if (listener != null) {
                    listener.selectTicket(ticket);
                }
            } catch (JSONException e) {
                LogUtil.logError("LoginWebView", LogUtil.getStackTraceString(e));
            }
        } else if (method.equals("close") || method.equals("closeWebView")) {
            if (listener != null) {
                listener.close();
            }
        } else {
            LogUtil.log("LoginWebView", "cannot find methiod: " + method);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        // Clearing the queue before dropping the handler keeps already-queued messages from
        // reaching a detached view.
        if (jsHandler != null) {
            jsHandler.removeCallbacksAndMessages(null); // 移除回调
            jsHandler = null;
        }
        if (webClient != null) {
            webClient.release();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Writes the same field that each selectTicket message sets, so whichever runs last wins.
     */
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
