/*
 * Bare bridge message with only a callback id and a bridge name.
 */
package com.netease.plus.vo;

public class JSToNative {
    public String jsCallbackId;
    public String bridgeName;
}
