/*
 * Starts the bank card scan screen, passing it the cardholder name and a scan-only flag read from
 * the JSON params. When an event comes back through deal, it finishes that event's activity, then
 * hands the result to the callback if there is one, or otherwise removes the "bankcardScan" entry
 * from the router.
 */
package com.netease.epay.sdk.face.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.ui.BankCardResultActivity;

import org.json.JSONObject;

public class BankScanController extends BaseController {
    private String keeperName;
    private boolean onlyScan = false;

    @Keep
    public BankScanController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
        // Null params leave keeperName null and onlyScan false; with non-null params, optString
        // gives an empty string for a missing "name" and optBoolean gives false.
        if (params != null) {
            keeperName = params.optString("name");//持卡人姓名
            onlyScan = params.optBoolean("onlyScan");//是否只扫卡
        }
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        Activity activity = event.activity;
        // The finishing check stops an activity that is already closing from being finished a
        // second time.
        if (activity != null && !activity.isFinishing()) {
            event.activity.finish();
        }

        if (callback != null) {
            exitByCallBack(new ControllerResult(event));
        } else {
            ControllerRouter.removeController("bankcardScan");
        }
    }


    @Override
    @Keep
    public void start(Context context) {
        super.start(context);
        Intent intent = new Intent(context, BankCardResultActivity.class);
        intent.putExtra("keeper_name", keeperName);
        intent.putExtra("onlyScan", onlyScan);
        context.startActivity(intent);
    }
}
