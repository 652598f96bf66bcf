/*
 * Controller for paying an order. Construction reads the order id and resets PayData. start
 * registers hybrid handlers for result commands and opens PayingActivity. deal ends the payment.
 * Pages find the controller through ControllerRouter under "pay" and call deal with the final
 * event.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.pay.hybrid.CcbPayHandler;
import com.netease.epay.sdk.pay.hybrid.OneKeyAddCardHandler;
import com.netease.epay.sdk.pay.hybrid.OnlineBankResultHandler;
import com.netease.epay.sdk.pay.hybrid.PayResultHandler;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * 订单支付：打开收银台（PayingActivity），支付结束（成功、失败或用户取消）时交回结果
 */
public class PayController extends BaseController {
    // 重新打开收银台时优先选中的卡（加卡、重新签约后）
    public String quickPayId;
    // 商户订单号
    public String bizOrderId;
    // 加卡支付中设置、付款成功后保存的短密码
    public String shortPayPwd;

    @Keep
    public PayController(JSONObject json, ControllerCallback callback) {
        // The orderId param wins; without it, the bus order id is used. PayData is reset here, so
        // a new payment starts without the previous one's state.
        super(json, callback);
        bizOrderId = json.optString("orderId", getBus().orderId);
        PayData.resetData();
        PayData.mainOrderId = getBus().orderId;
    }

    @Keep
    @Override
    public void start(Context context) {
        // 支付中打开的页面交回结果的命令
        Hybrid.addHandlerType("payResult", PayResultHandler.class);
        Hybrid.addHandlerType("onlineBankResult", OnlineBankResultHandler.class);
        Hybrid.addHandlerType("ccbPay", CcbPayHandler.class);
        Hybrid.addHandlerType("oneKeyAddCardResult", OneKeyAddCardHandler.class);
        // Handlers are registered before the activity opens, so commands from its pages can
        // already be dispatched.
        PayingActivity.start(context);
    }

    public String getShortPayPwd() {
        return shortPayPwd;
    }

    @Override
    public void deal(BaseEvent event) {
        FragmentActivity activity = event.activity;
        // PayData is cleared first, then exit passes the event on, and finally the event's
        // activity is closed.
        PayData.resetData();
        exit(event);
        LogicUtil.finishActivity(activity);
    }
}
