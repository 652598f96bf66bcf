// Stand-in for the NetEase aggregate pay SDK (com.netease.nepaggregate.sdk.open, not served): no
// UnionPay, Alipay, WeChat or wallet app here, so a payment answers CANCEL (unpaid) unless a test set
// the next result first.
package com.netease.nepaggregate.sdk.open;

import android.app.Activity;

public class NEPAggregatePay {
    private static volatile NEPAggregatePayResult.PayCode nextCode;

    public NEPAggregatePay(Activity activity) {
    }

    /** Test hook: the code the next payment answers (e.g. SUCCESS). */
    public static void setNextResult(NEPAggregatePayResult.PayCode code) {
        nextCode = code;
    }

    public void unionPay(String payData, NEPAggregatePayCallback callback) {
        NEPAggregatePayResult.PayCode code = nextCode;
        nextCode = null;
        callback.onResult(new NEPAggregatePayResult(code != null ? code : NEPAggregatePayResult.PayCode.CANCEL));
    }

    public void ePay(String payData, NEPAggregatePayCallback callback, String loginKey) {
        unionPay(payData, callback);
    }

    public void aliPay(String payData, NEPAggregatePayCallback callback) {
        unionPay(payData, callback);
    }

    public void wxPay(String payData, NEPAggregatePayCallback callback) {
        unionPay(payData, callback);
    }
}
