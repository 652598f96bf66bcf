/*
 * Bridge message with image urls and an int index into them.
 */
package com.netease.plus.vo;

public class JSToShowImages {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;
    public class Data {
        public String[] urls;
        public int index;
    }
}
