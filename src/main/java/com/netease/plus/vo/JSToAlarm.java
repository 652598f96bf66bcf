/*
 * Bridge message with a callback id, bridge name and alarm data.
 */
package com.netease.plus.vo;

public class JSToAlarm {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    /**
     * Data uses primitive longs, so absent times read as 0, unlike the boxed times in AlarmObject.
     */
    public class Data {
        public String id;
        public String body;
        public String url;
        public String title;
        public long putOnTime;
        public long interval;
        public String type;
    }
}
