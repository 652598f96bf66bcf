/*
 * Bridge message carrying a video url and a name.
 */
package com.netease.plus.vo;

public class JSToOpenVideo {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public String url;
        public String name;
    }
}
