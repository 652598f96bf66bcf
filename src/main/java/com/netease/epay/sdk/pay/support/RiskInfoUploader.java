/*
 * Collects device and input-timing data for a payment and uploads it to upload_risk_info.htm
 * without using the reply. riskInfo holds the cold start and boot times, battery info, the pay
 * type, the top order id, the password input and delete timestamps, the touch records and a fixed
 * type of "PayOpt".
 */
package com.netease.epay.sdk.pay.support;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.provider.EpayInitProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskInfoUploader {

    public void uploadRiskInfo(Activity avilableActivity, String payType) {
        JSONObject jsonObject = new JsonBuilder().build();
        JSONObject riskInfo = new JSONObject();
        try {
            riskInfo.put("cold_start_time", String.valueOf(EpayInitProvider.getColdTimeStamp()));
            riskInfo.put("recent_sys_start_time", String.valueOf(RiskUtils.bootTime()));
            riskInfo.put("current_battery", RiskUtils.getBatteryInfo(avilableActivity));
            riskInfo.put("pay_type", payType);
            riskInfo.put("orderId", ControllerRouter.getTopBus().orderId);
            List<String> inputTimeStamps = PayData.pwdInputTimeStamps;
            // Each timestamp array is added only when its list has entries, so a null or empty
            // list leaves the key out.
            if (inputTimeStamps != null && inputTimeStamps.size() > 0) {
                JSONArray inputArray = new JSONArray();
                for (String ts : PayData.pwdInputTimeStamps) {
                    inputArray.put(ts);
                }
                riskInfo.put("enter_pwd_time", inputArray);
            }

            List<String> delTimeStamps = PayData.pwdDelTimeStamps;
            if (delTimeStamps != null && delTimeStamps.size() > 0) {
                JSONArray delArray = new JSONArray();
                for (String ts : PayData.pwdDelTimeStamps) {
                    delArray.put(ts);
                }
                riskInfo.put("delete_pwd_time", delArray);
            }

            JSONArray touchInfos = BaseData.riskTouchArray;
            if (touchInfos != null) {
                riskInfo.put("click_records", touchInfos);
            }
            riskInfo.put("type", "PayOpt");

            jsonObject.put("riskInfo", riskInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No activity is passed, and the success callback does nothing with the reply.
        HttpClient.startRequest("upload_risk_info.htm", jsonObject, false, null, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object obj) {
            }
        }, false);
    }
}
