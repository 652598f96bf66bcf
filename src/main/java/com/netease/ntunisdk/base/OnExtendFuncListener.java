/*
 * Receives the JSON string of an extension call from the SDK.
 */
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
