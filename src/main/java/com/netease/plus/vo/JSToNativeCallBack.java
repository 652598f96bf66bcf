/*
 * Reply keyed by callback id; data is an Object, so Gson serializes it by its runtime type.
 */
package com.netease.plus.vo;

public class JSToNativeCallBack {
    public String jsCallbackId;
    public Object data;
}
