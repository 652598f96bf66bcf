/*
 * Bridge message carrying an int type and a payData string.
 */
package com.netease.plus.vo;

public class JSToBuyByEPay {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public int type;
        public String payData;
    }
}
