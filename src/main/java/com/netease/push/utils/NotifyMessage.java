/*
 * A read-only view of a received push message, exposing only title, text, ext and reqid.
 */
package com.netease.push.utils;

/**
 * A push message as handed to the app's PushClientReceiver.
 */
public interface NotifyMessage {
    String getTitle();

    String getMsg();

    String getExt();

    String getReqid();
}
