/*
 * Gathers timezone and network lookup details into one JSON object and stores it in the
 * JF_AIM_INFO property, also saving the reported IP as LOCAL_IP. Timezone data is stored first, so
 * it remains the stored value when the lookup returns nothing or unparsable JSON.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.NetUtil;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkBase$97 implements Runnable {
    final /* synthetic */ SdkBase this$0;

    SdkBase$97(SdkBase this$03fe453) {
        super();
        this.this$0 = this$03fe453;
    }

    public final void run() {
        String resultStr;
        JSONObject whoObj;
        JSONObject info = new JSONObject();
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // Short display name with GMT, UTC and colons stripped, e.g. GMT+08:00 becomes +0800.
            info.put("tz", timeZone.getDisplayName(false, 0).replace("GMT", "").replace("UTC", "").replace(":", ""));
            info.put("tzid", timeZone.getID());
        } catch (JSONException e) {
            UniSdkUtils.d("UniSDK Base", "get timeZone exception:" + e.getMessage());
        }
        this.this$0.setPropStr("JF_AIM_INFO", info.toString());
        String sauthUrl = "https://lookup.alpha.example/";
        // Only an EB property of exactly 1 selects the beta lookup host.
        if (SdkMgr.getInst().getPropInt("EB", 0) == 1) {
            sauthUrl = "https://lookup.beta.example/";
        }
        String whoResult = NetUtil.doGetOnce(sauthUrl);
        if (!TextUtils.isEmpty(whoResult)) {
            try {
                whoObj = new JSONObject(whoResult);
                Iterator<String> iterator = whoObj.keys();
                while (true) {
                    if (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys matching ip in any case are renamed to aim; other keys are copied
                        // as is and can overwrite tz or tzid.
                        if (!"ip".equalsIgnoreCase(key)) {
                            info.put(key, whoObj.opt(key));
                        } else {
                            info.put("aim", whoObj.opt(key));
                            // LOCAL_IP gets the string form while aim keeps the raw value.
                            this.this$0.setPropStr("LOCAL_IP", whoObj.optString(key));
                        }
                    } else {
                        resultStr = info.toString();
                        this.this$0.setPropStr("JF_AIM_INFO", resultStr);
                        return;
                    }
                }
            } catch (JSONException e2) {
                UniSdkUtils.d("UniSDK Base", "sauth aim info exception:" + e2.getMessage());
                return;
            }
        }
    }
}
