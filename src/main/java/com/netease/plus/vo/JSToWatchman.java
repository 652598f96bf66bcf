/*
 * Bridge message with a businessId and a timeout.
 */
package com.netease.plus.vo;

public class JSToWatchman {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;
    public class Data {
        /**
         * The initializer sets 3 when Data is built by its constructor; a JSON timeout value
         * replaces it.
         */
        public int timeout=3;
        public String businessId;
    }
}
