/*
 * Base for add-card SMS handling: subclasses define requestSms and onSmsResult, while this class
 * holds the values those steps share and the page and activity they act on.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;

/**
 * 这个类用于在Activity异常销毁并恢复时处理Activity中的非UI属性：
 * 在onSaveInstanceState时把这些属性存放到Bundle中，恢复时再从Bundle中取出。
 */

abstract public class IntentRouter implements SendSmsButton.ISendSmsListener {

    public String phone, quickPayId, chargeId, smsAttach;
    public AddCardInfoPay.Amount amount;
    public String resendSmsJson;
    AddCardPage page;
    SdkActivity activity;

    public IntentRouter(AddCardPage page) {
        this.page = page;
        // Casts whatever the page reports as its activity to SdkActivity, so a different activity
        // type throws ClassCastException here.
        activity = (SdkActivity) page.getActivity();
    }

    public abstract void requestSms();

    public abstract void onSmsResult(String data);

    public void saveState(Bundle bundle) {
        if (bundle == null)
        {
            return;
        }
        // Each key must match the one read in restoreState; renaming it on only one side loses
        // that value after recreation.
        bundle.putString("addcard_phone", phone);
        bundle.putString("addcard_quickPayId", quickPayId);
        bundle.putString("addcard_chargeId", chargeId);
        bundle.putString("addcard_sms_attach", smsAttach);
        bundle.putParcelable("pay_order_amount", amount);
        bundle.putString("reSendSmsJsonString", resendSmsJson);
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null)
        {
            return;
        }
        // A key that was never saved reads back as null, so fields not yet set before saving stay
        // null.
        phone = bundle.getString("addcard_phone");
        quickPayId = bundle.getString("addcard_quickPayId");
        chargeId = bundle.getString("addcard_chargeId");
        smsAttach = bundle.getString("addcard_sms_attach");
        amount = bundle.getParcelable("pay_order_amount");
        resendSmsJson = bundle.getString("reSendSmsJsonString");
    }
}
