/*
 * Bridge message for a purchase: product id, extra info, an int auto-subscription flag and a
 * count.
 */
package com.netease.plus.vo;

public class JSToBuy {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public String productionId;
        public String extInfo;
        public int isAutoSubscription;
        public int count;
    }
}
