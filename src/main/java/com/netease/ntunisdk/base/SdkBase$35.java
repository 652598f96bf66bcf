package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.HTTPCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SdkBase$35 implements HTTPCallback {
    final /* synthetic */ OrderInfo val$tmpOrderInfo;
    final /* synthetic */ SdkBase this$0;

    SdkBase$35(SdkBase this$03fe453, OrderInfo orderInfo) {
        super();
        this.this$0 = this$03fe453;
        this.val$tmpOrderInfo = orderInfo;
    }

    /**
     * Every path ends the order with status 3 or hands it on to runCheckOrderOnUi, and always
     * returns false.
     */
    public final boolean processResult(String response, String errMsg) {
        UniSdkUtils.d("UniSDK Base", "/createorder result=" + response);
        if (TextUtils.isEmpty(response)) {
            UniSdkUtils.e("UniSDK Base", "/createorder no response");
            this.val$tmpOrderInfo.setOrderStatus(3);
            this.val$tmpOrderInfo.setOrderErrReason("create order fail");
            this.this$0.checkOrderDone(this.val$tmpOrderInfo);
            return false;
        }
        try {
            String sdkOrderId;
            String signature;
            JSONObject order = new JSONObject(response);
            int code = order.optInt("code");
            int subcode = order.optInt("subcode");
            String err = order.optString("err");
            String msg = order.optString("msg");
            String popup = order.optString("popup", "None");
            int aas_ff_code = order.optInt("aas_ff_code", -1);
            String aas_ff_rule = order.optString("aas_ff_rule");
            JSONArray aas_version = order.optJSONArray("aas_version");
            if (aas_version != null) {
                // Joins the versions with commas, e.g. ["a","b","c"] gives "a,b,c": each earlier
                // entry is followed by ",", and the last entry is appended once as the separator
                // itself.
                StringBuilder versions_ = new StringBuilder();
                for (int i = 0; i < aas_version.length(); i++) {
                    String split = ",";
                    if (i == aas_version.length() - 1) {
                        split = aas_version.optString(i);
                    } else {
                        versions_.append(aas_version.optString(i));
                    }
                    versions_.append(split);
                }
                this.this$0.setPropStr("AAS_VERSION", versions_.toString());
            }
            // For code 420 the text comes from "message" instead, and a missing popup flag becomes
            // "1" so the tip is shown.
            if (420 == code) {
                msg = order.optString("message");
                if (!TextUtils.isEmpty(msg)) {
                    err = msg;
                }
                if ("None".equalsIgnoreCase(popup)) {
                    popup = "1";
                }
            }
            // The server code and reason are stored on the order before branching, so they stay
            // available on failure too.
            this.val$tmpOrderInfo.setJfCode(code);
            this.val$tmpOrderInfo.setJfSubCode(subcode);
            this.val$tmpOrderInfo.setJfMessage(err);
            this.val$tmpOrderInfo.setJfAasFfCode(aas_ff_code);
            this.val$tmpOrderInfo.setJfAasFfRule(aas_ff_rule);
            if (200 == code) {
                String orderId = order.optString("sn");
                String orderEtc = order.optString("etc");
                sdkOrderId = order.optString("sdkOrderId");
                signature = order.optString("signature");
                this.val$tmpOrderInfo.setOrderId(orderId);
                if (!TextUtils.isEmpty(orderEtc)) {
                    this.val$tmpOrderInfo.setOrderEtc(orderEtc);
                }
                if (!TextUtils.isEmpty(sdkOrderId)) {
                    this.val$tmpOrderInfo.setSdkOrderId(sdkOrderId);
                }
                if (!TextUtils.isEmpty(signature)) {
                    this.val$tmpOrderInfo.setSignature(signature);
                }
                UniSdkUtils.i("UniSDK Base", "/createorder success");
                this.this$0.runCheckOrderOnUi(this.val$tmpOrderInfo);
                return false;
            }
            // After the tips are shown, control falls through to the shared failure path below; a
            // JSON error reaches it as well.
            JfGas.createOrderTips((SdkBase) SdkMgr.getInst(), popup, msg, aas_ff_rule);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UniSdkUtils.e("UniSDK Base", "/createorder fail");
        this.val$tmpOrderInfo.setOrderStatus(3);
        this.val$tmpOrderInfo.setOrderErrReason("create order fail");
        this.this$0.checkOrderDone(this.val$tmpOrderInfo);
        return false;
    }
}
