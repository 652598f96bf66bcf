/*
 * Bridge message with a navigation type string, a url and a phone.
 */
package com.netease.plus.vo;

public class JSToNavigateTo {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public String type;
        public String url;
        public String phone;
    }
}
