/*
 * Handles the sdkuid lookup response on the UI thread, copying identity and token fields into
 * SdkMgr properties and then notifying SdkBase of a channel result. SdkBase$146 builds it with the
 * raw response string. On success it forwards the resultCode captured there. An empty body, a
 * non-200 code or any parse failure sends 10.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

final class SdkBase$146$1 implements Runnable {
    final /* synthetic */ String val$result;
    final /* synthetic */ SdkBase$146 this$1;

    SdkBase$146$1(SdkBase$146 this$1$f73d373, String str) {
        super();
        this.this$1 = this$1$f73d373;
        this.val$result = str;
    }

    public final void run() {
        int code_result = -1;
        UniSdkUtils.d("UniSDK Base", "handleChannelSdkUid result received:" + !TextUtils.isEmpty(this.val$result));
        // An empty or null response counts as failure and is never parsed.
        if (TextUtils.isEmpty(this.val$result)) {
            SdkBase.notifyChannelResult(this.this$1.this$0, 10);
        } else {
            try {
                JSONObject result = new JSONObject(this.val$result);
                // optInt yields 0 when code is absent, so a missing code takes the failure path.
                code_result = result.optInt("code");
                if (200 == code_result) {
                    String sdkuid = result.optString("sdkuid");
                    // Each property is set only when its field is non-empty, so blank fields leave
                    // earlier values untouched.
                    if (!TextUtils.isEmpty(sdkuid)) {
                        SdkMgr.getInst().setPropStr("UIN", sdkuid);
                    }
                    String gas_token = result.optString("gas_token");
                    if (!TextUtils.isEmpty(gas_token)) {
                        SdkMgr.getInst().setPropStr("UNISDK_JF_GAS_TOKEN", gas_token);
                    }
                    String jfCheckParam = result.optString("unisdk_login_json");
                    if (!TextUtils.isEmpty(jfCheckParam)) {
                        // Flag 0 is Base64.DEFAULT; malformed Base64 throws
                        // IllegalArgumentException, which the catch below turns into result 10.
                        jfCheckParam = new String(Base64.decode(jfCheckParam, 0), "UTF-8");
                        // channelSpecialParams sees the decoded JSON text before it is parsed
                        // here; if parsing then fails, UIN and the gas token are already stored
                        // even though result 10 is sent.
                        this.this$1.this$0.channelSpecialParams(jfCheckParam);
                        JSONObject check_result = new JSONObject(jfCheckParam);
                        String access_token = check_result.optString("access_token");
                        String expires_in = check_result.optString("expires_in");
                        String refresh_token = check_result.optString("refresh_token");
                        UniSdkUtils.d("UniSDK Base", "access_token set = " + !TextUtils.isEmpty(access_token) + ", expires_in = " + expires_in + ", refresh_token set = " + !TextUtils.isEmpty(refresh_token));
                        if (!TextUtils.isEmpty(access_token)) {
                            SdkMgr.getInst().setPropStr("SESSION", access_token);
                        }
                        if (!TextUtils.isEmpty(expires_in)) {
                            SdkMgr.getInst().setPropStr("TIMESTAMP", expires_in);
                        }
                        if (!TextUtils.isEmpty(refresh_token)) {
                            SdkMgr.getInst().setPropStr("REFRESH_TOKEN", refresh_token);
                        }
                    }
                    // The resultCode given to SdkBase$146 is forwarded unchanged, e.g. 0 there
                    // arrives here as 0.
                    SdkBase.notifyChannelResult(this.this$1.this$0, this.this$1.val$resultCode);
                    return;
                }
                SdkBase.notifyChannelResult(this.this$1.this$0, 10);
            } catch (Exception e) {
                UniSdkUtils.d("UniSDK Base", "channelSpecialParams exception:" + e.getMessage());
                SdkBase.notifyChannelResult(this.this$1.this$0, 10);
            }
        }
    }
}
