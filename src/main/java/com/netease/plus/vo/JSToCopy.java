/*
 * Bridge message carrying one content string.
 */
package com.netease.plus.vo;

public class JSToCopy {
    public String bridgeName;
    public String jsCallbackId;
    public Data data;

    public class Data {
        public String content;
    }
}
