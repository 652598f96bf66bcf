/*
 * Drives the online-bank H5 payment step. The constructor reads the bank URL and id from the JSON
 * and derives the merchant-wallet flag from the bus app parameters. start opens the bank page
 * activity with that URL. deal ends the flow either through the callback or by clearing PayData
 * and exiting the SDK, then finishes the event's activity.
 */
package com.netease.epay.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class H5OnLineBankController extends BaseController {
    public String h5BankUrl;
    public String bankId;
    public boolean merchantWalletPayEnabled = false;

    @Keep
    public H5OnLineBankController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        // optString returns an empty string, not null, when a key is missing, so start may pass an
        // empty URL.
        h5BankUrl = jsonObject.optString("h5BankUrl");
        bankId = jsonObject.optString("bankId");

        // The flag becomes true only when appParam parses as JSON and holds an object under
        // "merchantWalletPayStrategy". Malformed JSON, or a non-object value under that key,
        // leaves it false.
        if (!TextUtils.isEmpty(getBus().appParam)) {
            try {
                merchantWalletPayEnabled = (new JSONObject(getBus().appParam).optJSONObject("merchantWalletPayStrategy") != null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void openBankPage(Context context, String h5BankUrl) {
        H5OnLineBankPayActivity.start(context, h5BankUrl);
    }

    @Keep
    @Override
    public void start(Context context) {
        openBankPage(context, h5BankUrl);
    }


    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        // With a callback, the event goes back wrapped in a ControllerResult. Without one,
        // PayData.resetData is called before exitSDK, and only on that path.
        if (callback != null) {
            exitByCallBack(new ControllerResult(event));
        } else {
            PayData.resetData();
            exitSDK(event);
        }
        // The finish step runs after either exit path. The null and isFinishing checks skip a
        // missing activity or one that is already closing.
        Activity activity = event.activity;
        if (activity != null && !activity.isFinishing()) {
            event.activity.finish();
        }
    }
}
