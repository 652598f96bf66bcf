/*
 * Builds a risk report for one payment step and sends it to upload_risk_info.htm through a plain
 * Train. The constructor collects the boot time, the battery info, the pay type, the current bus's
 * orderId and any recorded touches into a riskInfo object, tagged with type PayOpt. It then nests
 * that object under riskInfo in the body that buildJson returns. The body is built once, so later
 * calls to buildJson return the same object.
 */
package com.netease.epay.sdk.train.pay;

import android.app.Activity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendRiskPrePayTk extends BaseTicket {
    /**
     * Values meant for the payType argument, which is stored as pay_type.
     */
    public static final String PAY_TYPE_PWD = "pay_pwd";
    public static final String PAY_TYPE_BIND = "pay_bind";
    public static final String PAY_TYPE_SMS = "pay_sms";
    public static final String PAY_TYPE_FP = "pay_fp";
    /**
     * If a JSONException occurs, this stays an empty object, because riskInfo is attached to it
     * only as the last step.
     */
    JSONObject jsonObject = null;

    public SendRiskPrePayTk(Activity activity, String payType) {
        super(Object.class);
        jsonObject = new JSONObject();
        JSONObject riskInfo = new JSONObject();
        try {
            riskInfo.put("recent_sys_start_time", String.valueOf(RiskUtils.bootTime()));
            riskInfo.put("current_battery", RiskUtils.getBatteryInfo(activity));
            riskInfo.put("pay_type", payType);
            riskInfo.put("orderId", ControllerRouter.getTopBus().orderId);
            JSONArray riskTouchArray = BaseData.riskTouchArray;
            // click_records is left out entirely, rather than set to null, when BaseData holds no
            // touch array.
            if (riskTouchArray != null)
                riskInfo.put("click_records", riskTouchArray);
            riskInfo.put("type", "PayOpt");
            jsonObject.put("riskInfo", riskInfo);
        } catch (JSONException e) {
            // A failure is only printed, so the ticket is still built and sent with whatever body
            // it has.
            e.printStackTrace();
        }
    }

    @Override
    protected String url() {
        return "upload_risk_info.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return jsonObject;
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }
}
