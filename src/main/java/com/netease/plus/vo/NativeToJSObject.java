/*
 * Groups a callback id, a bridge name and an untyped data payload; unlike its neighbours it has no
 * SerializedName annotations.
 */
package com.netease.plus.vo;

public class NativeToJSObject {
    public String nativeCallBackId;
    public Object data;
    public String bridgeName;
}
