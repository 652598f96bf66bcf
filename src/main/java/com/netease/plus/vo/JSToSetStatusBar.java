/*
 * Bridge message carrying an int isDark value for the status bar.
 */
package com.netease.plus.vo;

public class JSToSetStatusBar {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public int isDark;
    }
}
