/*
 * Runs a server-directed phone number check for the payment named by payMethod and quickPayId.
 * start stores the context and begins a chain of asynchronous steps. A pre_check_risk request
 * decides whether a check is needed and which number to check. The QuickLogin SDK then fetches
 * tokens for that number, and check_device_phone_no sends those tokens to the server. Results
 * reach the ControllerCallback given at construction through deal, as a BaseEvent with "000000" on
 * success, the server's retcode on server failures, and "-101" for failures found on the device.
 */
package com.netease.epay.sdk.cphone;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.cphone.model.PreRiskResp;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONException;
import org.json.JSONObject;

/* 入口类 */
public class CPhoneEntrance implements IBizEntrance {
    /**
     * Used by start only when the constructor saw no encryptMap. For a missing businessId key,
     * optString yields an empty string, not null, so the default is not applied in that case.
     */
    private static final String BUSINESS_ID = "YOUR_BUSINESS_ID";
    private static final String ACTION_CPHONE_ERROR = "YDSimError";



    /**
     * Set only in start; getToken calls getApplicationContext on it, so the chain has to begin
     * from start.
     */
    Context context;
    /**
     * May be null, in which case deal drops every result.
     */
    private ControllerCallback callback = null;


    private String businessId;
    private String payMethod;
    private String quickPayId;

    @Keep
    public CPhoneEntrance(JSONObject encryptMap, ControllerCallback controllerCallback) {
        this.callback = controllerCallback;
        // A null encryptMap leaves all three fields null. payMethod and quickPayId then drop out
        // of the request JSON, because JSONObject.put with a null value removes the key.
        if (encryptMap != null) {
            payMethod = encryptMap.optString("payMethod");
            quickPayId = encryptMap.optString("quickPayId");
            businessId = encryptMap.optString("businessId");
        }
    }

    private void deal(BaseEvent event) {
        if (callback != null) {
            callback.dealResult(new ControllerResult(event));
        }
    }


    private void queryRiskPhone() {

        // The base JSON from JsonBuilder is extended with the payment method and id; a
        // JSONException is only printed, and the request is still sent.
        JSONObject json = new JsonBuilder().build();
        try {
            json.put("checkSimBizType", payMethod);
            json.put("checkSimBizId", quickPayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.startRequest("pre_check_risk.data", json, false, null, new NetCallback<PreRiskResp>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Forwards the server's retcode and retdesc and returns true; a null response
                // forwards nothing, so the callback is not called on that path.
                if (null != response) {
                    deal(new BaseEvent(response.retcode, response.retdesc));
                }
                return true;
            }

            @Override
            public void success(FragmentActivity fragmentActivity, PreRiskResp json) {
                // If no phone check is needed, or the body is null, the success code is passed to
                // the callback.
                if (json != null && json.needCheckPhoneNo) {
                    getToken(json.phoneNo);
                } else {
                    deal(new BaseEvent("000000", ""));
                }
            }
        }, false);

    }

    private void getToken(String phone) {
        // A required check that comes with no number ends with -101 before QuickLogin is touched.
        if (TextUtils.isEmpty(phone)) {
            deal(new BaseEvent("-101", "pre risk phone is empty"));
            return;
        }
        QuickLogin instance = null;
        try {
            // QuickLogin is initialized with the application context and businessId; any exception
            // there is reported as -101 with the exception message.
            instance = QuickLogin.getInstance(context.getApplicationContext(), businessId);
        } catch (Exception e) {
            e.printStackTrace();
            deal(new BaseEvent("-101", "init QuickLogin error:" + e.getMessage()));
            return;
        }
        instance.getToken(phone, new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String simToken, String accessToken) {
                sendToken(simToken, accessToken);
            }

            @Override
            public void onGetTokenError(String accessToken, String error) {
                // The failure is logged and also recorded as a watch event under
                // ACTION_CPHONE_ERROR before -101, with the SDK's error text, goes to the
                // callback.
                String errorDes = "get nis token:" + accessToken + " error:" + error;
                LogUtil.e(errorDes);

                Watch.Builder builder = new SWBuilder();
                builder.action(ACTION_CPHONE_ERROR).errorDes(errorDes);
                PacManHelper.eat(builder.build());
                deal(new BaseEvent("-101", error));
            }
        });
    }

    private void sendToken(String simToken, String assessToken) {
        // The server receives both QuickLogin tokens plus payMethod and quickPayId; the response
        // body is not read, so any successful response yields 000000.
        JSONObject json = new JsonBuilder().build();
        try {
            json.put("accessToken", assessToken);
            json.put("simToken", simToken);
            json.put("payMethod", payMethod);
            json.put("quickPayId", quickPayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.startRequest("check_device_phone_no.data", json, false, null, new NetCallback<Object>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (null != response) {
                    deal(new BaseEvent(response.retcode, response.retdesc));
                }
                return true;
            }

            @Override
            public void success(FragmentActivity fragmentActivity, Object json) {
                deal(new BaseEvent("000000", ""));
            }
        }, false);

    }



    @Keep
    @Override
    public void start(Context context) {
        this.context = context;
        // An empty businessId from optString is kept; only null is replaced by the default.
        if (businessId == null) {
            businessId = BUSINESS_ID;
        }
        queryRiskPhone();
    }

}
