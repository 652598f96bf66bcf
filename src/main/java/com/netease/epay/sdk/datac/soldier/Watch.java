/*
 * Holds one monitoring event: the Builder gathers top-level fields with defaults and an ExtraInfo
 * map stamped with its creation time, and build() copies them into a fixed-key map. toJson turns
 * that map into the event JSON with extraInfo nested and happenTime added. The result feeds
 * SoldierOver for a single upload, or PacManHelper's queue as a string.
 */
package com.netease.epay.sdk.datac.soldier;

import android.os.Build;

import com.netease.epay.sdk.datac.AppKeyHasher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Watch {

    public static final String KEY_HAPPEN_TIME = "happenTime";
    public static final String URL_NONE = "NO";
    public static final String ACTION_DEFAULT = "DEFAULT";
    public static final String ACTION_CATCH = "CATCH";
    public static final String ERROR_CODE_DEFAULT = "-000";

    /**
     * Every top-level key is put here, even when the builder left its value null.
     */
    private Map<String, String> mainPairs = new HashMap<>();
    protected ExtraInfo extraInfo;

    /**
     * The builder's ExtraInfo is shared, not copied, so calling extra or userName on the builder
     * after build() still changes this Watch's extras.
     */
    protected Watch(Builder builder) {
        mainPairs.put("action", builder.action);
        mainPairs.put("actionUrl", builder.actionURL);
        mainPairs.put("errorDes", builder.errorDes);
        mainPairs.put("errorCode", builder.errorCode);
        mainPairs.put("deviceModel", builder.deviceModel);
        mainPairs.put("hostAppId", builder.hostAppId);
        mainPairs.put("hostAppVer", builder.hostAppVer);
        mainPairs.put("sdkVer", builder.sdkVer);
        mainPairs.put("sysVer", builder.sysVer);
        mainPairs.put("sessionId", builder.sessionId);
        mainPairs.put("netWorkType", builder.netWorkType);
        mainPairs.put("sdkChannel", builder.sdkChannel);
        mainPairs.put("appChannel", builder.appChannel);
        mainPairs.put("orderPID", builder.orderPID);
        mainPairs.put("longitude", builder.longitude);
        mainPairs.put("latitude", builder.latitude);
        extraInfo = builder.extraInfo;
    }

    protected String read(String key) {
        return mainPairs.get(key);
    }

    /**
     * happenTime is put after the extras, so an extra named happenTime is overwritten.
     */
    public JSONObject toJson() {
        JSONObject mainObj = new JSONObject(mainPairs);
        if (extraInfo != null) {
            JSONObject extObj = new JSONObject(extraInfo.extras);
            try {
                extObj.put(Watch.KEY_HAPPEN_TIME, extraInfo.happenTime);
                mainObj.put("extraInfo", extObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mainObj;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Unset fields default to action DEFAULT, URL NO, error code -000 and sysVer set to the
     * running API level; errorDes and the protected fields start null.
     */
    public static class Builder {

        protected String orderPID;
        private String sessionId;
        private String action = ACTION_DEFAULT;
        private String actionURL = URL_NONE;
        private String errorCode = ERROR_CODE_DEFAULT;
        private String errorDes;
        protected String deviceModel;
        protected String hostAppId;
        protected String hostAppVer;
        protected String sdkVer;
        private String sysVer = String.valueOf(Build.VERSION.SDK_INT);
        protected String netWorkType;
        protected String sdkChannel;
        protected String appChannel;
        protected String longitude;
        protected String latitude;
        /**
         * Created along with the builder, so happenTime records when the builder was made, not
         * when build() ran.
         */
        private ExtraInfo extraInfo = new ExtraInfo();

        public Builder() {
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder actionURL(String actionURL) {
            this.actionURL = actionURL;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorDes(String errorDes) {
            this.errorDes = errorDes;
            return this;
        }

        /**
         * A null name is replaced by the login library's user name, which may be empty.
         */
        public Builder userName(String userName) {
            if (userName != null) {
                extraInfo.put("userName", userName);
            } else {
                extraInfo.put("userName", PayloadBuilder.currentUserName());
            }
            return this;
        }

        public Builder ipInfo(String ipInfo) {
            extraInfo.put("NSToolInfo", ipInfo);
            return this;
        }

        public Builder orderID(String orderId) {
            extraInfo.put("orderId", orderId);
            return this;
        }

        public Builder timeStamp(String timeStamp) {
            extraInfo.put("timeStamp", timeStamp);
            return this;
        }

        public Builder orderPID(String orderPID) {
            this.orderPID = orderPID;
            return this;
        }

        public Builder sessionId(String sessionId) {
            // Null or empty input leaves sessionId unchanged, null by default.
            if (sessionId != null && sessionId.length() > 0) {

                this.sessionId = AppKeyHasher.hash(sessionId); // 先MD5，再上报
            }
            return this;
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder extra(String key, String value) {
            extraInfo.put(key, value);
            return this;
        }

        public Watch build() {
            return new Watch(this);
        }


    }

    /**
     * The private constructor means only code inside Watch creates these, one per Builder.
     */
    public final static class ExtraInfo {
        public String happenTime;
        Map<String, String> extras;

        private ExtraInfo() {
            // Milliseconds since the epoch, as a decimal string.
            happenTime = String.valueOf(System.currentTimeMillis());
            extras = new HashMap<String, String>();
        }

        protected final void put(String key, String value) {
            extras.put(key, value);
        }
    }
}
