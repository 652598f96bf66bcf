/*
 * Bridge message with a boxed forbid flag that may be null.
 */
package com.netease.plus.vo;

public class JSToPullRefresh {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public Boolean forbid;
    }
}
