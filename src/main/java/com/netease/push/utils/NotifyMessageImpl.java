/*
 * Carries one push message. The longer constructors chain to the eight-argument one and then set
 * their extra fields. writeToJsonString and readFromJsonString round-trip the message through the
 * JSON that is carried in the "message" extra. No constructor takes both ngpush and silent, so
 * readFromJsonString sets ngpush after construction.
 */
package com.netease.push.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message as the channel receivers build it; it crosses to the app's PushClientReceiver as
 * the JSON of writeToJsonString in the "message" extra.
 */
public class NotifyMessageImpl implements NotifyMessage {
    private String title;
    private String msg;
    private String ext;
    private int notifyId;
    private String reqid;
    private String tag;
    private String channel;
    private String data;
    private JSONObject ngpush;
    private boolean silent;
    /**
     * The default "" means messages built by the first two constructors still write "" for push_id
     * and plan_id.
     */
    private String pushId = "";
    private String planId = "";

    public NotifyMessageImpl(String title, String msg, String ext, int notifyId, String reqid, String tag,
                             String channel, String data) {
        this.title = title;
        this.msg = msg;
        this.ext = ext;
        this.notifyId = notifyId;
        this.reqid = reqid;
        this.tag = tag;
        this.channel = channel;
        this.data = data;
    }

    public NotifyMessageImpl(String title, String msg, String ext, int notifyId, String reqid, String tag,
                             String channel, String data, JSONObject ngpush) {
        this(title, msg, ext, notifyId, reqid, tag, channel, data);
        this.ngpush = ngpush;
    }

    public NotifyMessageImpl(String title, String msg, String ext, int notifyId, String reqid, String tag,
                             String channel, String data, boolean silent, String pushId, String planId) {
        this(title, msg, ext, notifyId, reqid, tag, channel, data);
        this.silent = silent;
        this.pushId = pushId;
        this.planId = planId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public String getReqid() {
        return reqid;
    }

    public String writeToJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("msg", msg);
        json.put("ext", ext);
        json.put("notify_id", notifyId);
        json.put("reqid", reqid);
        json.put("tag", tag);
        json.put("channel", channel);
        json.put("data", data);
        // JSONObject.put with a null value adds no key, so a null ngpush, title or other field is
        // absent from the JSON.
        json.put("ngpush", ngpush);
        json.put("silent", silent);
        json.put("push_id", pushId);
        json.put("plan_id", planId);
        return json.toString();
    }

    public static NotifyMessageImpl readFromJsonString(String text) throws JSONException {
        // Text that is not a JSON object throws JSONException.
        JSONObject json = new JSONObject(text);
        // Absent keys read back as "", 0 or false; for example, a null title comes back as "" and
        // a missing notify_id becomes 0.
        NotifyMessageImpl m = new NotifyMessageImpl(json.optString("title"), json.optString("msg"),
                json.optString("ext"), json.optInt("notify_id"), json.optString("reqid"), json.optString("tag"),
                json.optString("channel"), json.optString("data"), json.optBoolean("silent"),
                json.optString("push_id"), json.optString("plan_id"));
        // optJSONObject returns null when the key is absent or not an object, which restores a
        // null ngpush.
        m.ngpush = json.optJSONObject("ngpush");
        return m;
    }
}
