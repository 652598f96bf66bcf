/*
 * Host entry point for payments. Static setters store user, platform and session values. pay and
 * fakeUnionPay then copy those values into the router's root bus and run two controllers in
 * sequence. Register runs first, and only its success routes pay with the order id. A failure at
 * either step, or the pay outcome, is reported through ExitUtil. The init methods must be called
 * before pay, because later changes reach only the next payment.
 */
package com.netease.epay.sdk.core;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.SdkInit;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宿主调用钱包SDK的入口：先设置用户、平台、会话，再发起支付；结果通过EpayCallBack返回
 */
public class EpayHelper {
    /**
     * Statics shared by every EpayHelper instance; they are read only when a payment starts.
     */
    private static UserCredentials userCredentials;
    private static String platformSign;
    private static String platformId;
    private static String platformExtra;
    private static String sessionId;
    private static String sessionTime;

    private final EpayCallBack callBack;

    public EpayHelper(EpayCallBack callBack) {
        this.callBack = callBack;
    }

    public static void initUser(UserCredentials credentials) {
        userCredentials = credentials;
    }

    public static void initPlatform(String sign, String id, String extra) {
        platformSign = sign;
        platformId = id;
        platformExtra = extra;
    }

    public static void initSession(String id, String time) {
        sessionId = id;
        sessionTime = time;
    }

    public void pay(FragmentActivity activity, String payData) {
        startPay(activity, payData);
    }

    // 银联支付的订单也由钱包收银台完成
    public void fakeUnionPay(FragmentActivity activity, String payData) {
        startPay(activity, payData);
    }

    /**
     * 初始化本次业务，注册设备后进入支付模块
     */
    private void startPay(final FragmentActivity activity, String payData) {
        // Sets up the SDK for the Epay business with this instance's callback before any
        // controller runs.
        new SdkInit.Builder().setBiz(BizType.BIZ_Epay).setCallBack(callBack).build().trigger(activity);
        // Discards controllers left from an earlier payment, so getTopBus falls back to the root
        // bus filled below.
        ControllerRouter.clearAllControllers();
        CustomerDataBus bus = ControllerRouter.getRootBus();
        // Takes the intern() form of the credentials; without initUser the bus gets null.
        bus.userCredentials = userCredentials != null ? userCredentials.intern() : null;
        bus.platformSign = platformSign;
        bus.appPlatformId = platformId;
        // The same platform id is used for both the app platform and the order platform.
        bus.orderPlatformId = platformId;
        bus.appParam = platformExtra;
        bus.sessionId = sessionId;
        bus.timeStamp = sessionTime;
        bus.orderId = orderIdOf(payData);

        JSONObject registerJson = new JSONObject();
        LogicUtil.jsonPut(registerJson, "isNeedUI", true);
        // The pay step sits inside the register callback, so payment never starts before
        // registration reports success.
        ControllerRouter.route("register", activity, registerJson, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (!result.isSuccess) {
                    ExitUtil.failCallback(result.code, result.msg);
                    return;
                }
                JSONObject payJson = new JSONObject();
                // The order id is read back from the root bus when the callback runs, not from a
                // local copy.
                LogicUtil.jsonPut(payJson, "orderId", ControllerRouter.getRootBus().orderId);
                // Continues in the activity registration returned, or falls back to the activity
                // pay was called with.
                ControllerRouter.route("pay", result.activity != null ? result.activity : activity, payJson, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult payResult) {
                        if (payResult.isSuccess) {
                            // On success the pay result's obj is handed on; on failure the
                            // controller's code and message are passed.
                            ExitUtil.successCallback(null, payResult.obj);
                        } else {
                            ExitUtil.failCallback(payResult.code, payResult.msg);
                        }
                    }
                });
            }
        });
    }

    // payData为订单号，或带orderId的json
    private static String orderIdOf(String payData) {
        // Only input whose trimmed form starts with "{" is parsed as JSON. {"orderId":"A1"} gives
        // "A1", and JSON without orderId gives an empty string. Malformed JSON, a plain "A1", null
        // or empty input are returned unchanged.
        if (!TextUtils.isEmpty(payData) && payData.trim().startsWith("{")) {
            try {
                return new JSONObject(payData).optString("orderId");
            } catch (JSONException e) {
                return payData;
            }
        }
        return payData;
    }
}
