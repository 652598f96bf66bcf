/*
 * Legacy event reporter that either wraps a prebuilt Watch or collects fields through chained
 * setters, then turns them into one JSON event inside the shared payload envelope and sends it
 * through SentryUploader. When a Watch is set, its JSON is used as is and the setter fields are
 * not read. uploadWithIp first fetches IP info into extraInfo and then uploads asynchronously,
 * while syncUpload blocks on the request.
 */
package com.netease.epay.sdk.datac;

import android.os.Build;
import android.text.TextUtils;

import com.netease.epay.sdk.datac.soldier.PayloadBuilder;
import com.netease.epay.sdk.datac.soldier.SentryUploader;
import com.netease.epay.sdk.datac.soldier.Watch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Historical interface，Please refer to{@link SWBuilder}
 */
@Deprecated
public class SoldierOver {

    private final static String EXT_KEY = "extraInfo";
    private Watch watch;
    protected String action;
    protected String actionUrl;
    protected String errorCode;
    protected String errorMsg;
    protected String platformId;
    protected String appId, sessionIdMD5, sdkVersion;
    protected String sdkChannel, hostAppVer;
    protected JSONObject extraInfo;

    public SoldierOver() {
        extraInfo = new JSONObject();
    }

    /**
     * Events built this way are sent from watch.toJson() alone.
     */
    public SoldierOver(Watch watch) {
        this.watch = watch;
    }

    public SoldierOver baseParams(String action, String actionUrl, String errorCode, String errorMsg) {

        this.action = action;
        this.actionUrl = actionUrl;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        return this;
    }

    public SoldierOver platformId(String platformId) {

        this.platformId = platformId;
        return this;
    }


    public SoldierOver appId(String appId) {

        this.appId = appId;
        return this;
    }


    /**
     * Stores only the hash of a non-empty session id; null or empty input leaves any earlier value
     * in place.
     */
    public SoldierOver sessionId(String sessionId) {

        if (sessionId != null && sessionId.length() > 0) {
            this.sessionIdMD5 = AppKeyHasher.hash(sessionId);
        }
        return this;
    }

    /**
     * Takes an already-hashed value as given, null included.
     */
    public SoldierOver sessionIdsMd5(String sessionIdsMd5) {

        this.sessionIdMD5 = sessionIdsMd5;
        return this;
    }


    /**
     * The order id and timestamp go under extraInfo rather than under top-level keys.
     */
    public SoldierOver orderId(String orderId) {

        addExtraInfo("orderId", orderId);
        return this;
    }

    public SoldierOver timeStamp(String timeStamp) {

        addExtraInfo("timeStamp", timeStamp);
        return this;
    }


    public SoldierOver sdkVersion(String sdkVersion) {

        this.sdkVersion = sdkVersion;
        return this;
    }


    public SoldierOver sdkChannel(String sdkChannel) {

        this.sdkChannel = sdkChannel;
        return this;
    }


    public SoldierOver hostAppVer(String hostVer) {

        this.hostAppVer = hostVer;
        return this;
    }


    /**
     * JSON errors are only printed, so a failed put leaves the event without that key.
     */
    public void addExtraInfo(String key, Object value) {
        try {
            extraInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A null name falls back to the login library's user name, which is empty when it cannot be
     * read.
     */
    public void userName(String userName) {
        if (userName != null) {
            addExtraInfo("userName", userName);
        } else {
            addExtraInfo("userName", PayloadBuilder.currentUserName());
        }

    }


    private String composeSdkEvent() {
        // sdkChannel is added only when non-null and hostAppVer only when non-empty; sysVer and
        // deviceModel come from the running device.
        JSONObject object = watch != null ? watch.toJson() : new JSONObject();

        try {

            if (watch == null) {
                object.put("orderPID", platformId);
                object.put("hostAppId", appId);
                object.put("action", action);
                object.put("actionUrl", actionUrl);
                object.put("errorCode", errorCode);
                object.put("errorDes", errorMsg);
                object.put("sessionId", sessionIdMD5);
                object.put("sdkVer", sdkVersion);
                object.put("sysVer", String.valueOf(Build.VERSION.SDK_INT));
                object.put("deviceModel", Build.MODEL);
                if (sdkChannel != null) {
                    object.put("sdkChannel", sdkChannel);
                }
                object.put(EXT_KEY, extraInfo);
                if (!TextUtils.isEmpty(hostAppVer)) {
                    object.put("hostAppVer", hostAppVer);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wraps the single event in the envelope; an empty string comes back if that fails.
        return PayloadBuilder.fromJsonObject(object);
    }

    public void upload() {
        SentryUploader.upload(composeSdkEvent(), false);
    }

    /**
     * The upload runs once the IP callback fires, whether the fetch succeeded or not.
     */
    public void uploadWithIp() {
        new IpInfoFetcher() {
            @Override
            public void onIpInfo(String info) {
                addExtraInfo("NSToolInfo", info);
                upload();
            }
        }.fetch(SentryUploader.getClient());

    }

    public void syncUpload() {
        SentryUploader.upload(composeSdkEvent(), true);
    }
}
