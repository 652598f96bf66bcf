/*
 * Bridge message with only a callback id and a bridge name, and no data.
 */
package com.netease.plus.vo;

public class JSToCloseWindow {
    public String jsCallbackId;
    public String bridgeName;
}
