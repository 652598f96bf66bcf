/*
 * Stand-in for the optional real-name SDK's API object (verify a ticket, detect age). The SDK is not
 * here and ApiManager only builds this when the SDK's activity class is present, so this answers each
 * call at once with a network error and the callers fall back to their own real-name pages.
 */
package com.netease.mpay.realname;

import android.app.Activity;

public class RealnameApi {

    public void verify(Activity activity, String ticket, RealnameCallback callback) {
        if (callback != null) {
            callback.onVerifyApiFinish(new VerifyResult(-2));
        }
    }

    public void detectAge(Activity activity, String accessToken, RealnameCallback callback) {
        if (callback != null) {
            callback.onAgeApiFinish(new AgeResult(AgeResult.RESULT_NETWORK_ERROR, null, "real name sdk not installed"));
        }
    }
}
