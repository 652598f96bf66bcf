/*
 * Bridge message naming a product id and a count.
 */
package com.netease.plus.vo;

public class JSToBuyObject {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public String productId;
        public int count;
    }
}
