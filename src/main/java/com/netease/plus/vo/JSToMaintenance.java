/*
 * Bridge message carrying a single int type.
 */
package com.netease.plus.vo;

public class JSToMaintenance {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public int type;
    }
}
