/*
 * Bridge message carrying one url for a window.
 */
package com.netease.plus.vo;

public class JSToOpenWindow {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public String url;
    }
}
