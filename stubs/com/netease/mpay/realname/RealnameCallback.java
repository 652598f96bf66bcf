/*
 * Stand-in for the optional real-name SDK's result listener.
 */
package com.netease.mpay.realname;

public interface RealnameCallback {
    void onVerifyApiFinish(VerifyResult result);

    void onAgeApiFinish(AgeResult result);
}
