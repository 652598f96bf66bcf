/*
 * Bridge message whose data is a raw HashMap, so Gson fills it with untyped values, such as Double
 * for numbers.
 */
package com.netease.plus.vo;

import java.util.HashMap;

public class JSToHasInstalled {
    public String jsCallbackId;
    public String bridgeName;
    public HashMap data;
}
