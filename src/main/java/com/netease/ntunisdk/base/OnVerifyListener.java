/*
 * Receives verification success or failure, each with a code and a message.
 */
package com.netease.ntunisdk.base;

public interface OnVerifyListener {
    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
