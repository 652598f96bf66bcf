package com.netease.mpay;

import android.content.Context;
import android.text.TextUtils;

/**
 * Maps pay channel tokens to their activities and reports which channels can be used.
 */
public class PayActivityRouter {
    /**
     * A null token throws in the switch; an unknown token returns null. checkBalance picks the
     * deposit variant for the card channels only.
     */
    public static IntentRouter.RouteTarget getPayActivity(String token, boolean checkBalance) {
        switch (token) {
            case "epay":
                return IntentRouter.RouteTarget.EpayActivity;
            case "ecard":
                return checkBalance ? IntentRouter.RouteTarget.EcardDepositActivity : IntentRouter.RouteTarget.EcardActivity;
            case "mobilecard":
                return checkBalance ? IntentRouter.RouteTarget.McardDepositActivity : IntentRouter.RouteTarget.McardActivity;
            case "bankcard":
                return IntentRouter.RouteTarget.BankCardPayActivity;
            case "yunshanfu":
                return IntentRouter.RouteTarget.YunShanFuPayActivity;
            case "alipay":
                return IntentRouter.RouteTarget.AlipayActivity;
            case "huabei":
                return IntentRouter.RouteTarget.HuaBeiActivity;
            case "weixinpay":
                    return IntentRouter.RouteTarget.WeixinPayActivity;
            case "weixinpayqr":
            // Both QR channels share one activity.
            case "alipayqr":
                    return IntentRouter.RouteTarget.PayChannelQrCodeActivity;
            case "tenpay":
                return IntentRouter.RouteTarget.TenpayActivity;
            default:
                return null;
        }
    }

    /**
     * Alipay, huabei, bankcard and yunshanfu depend on a runtime check. The other listed channels
     * are always available, and unknown ones never are.
     */
    public static boolean isPayChannelAvailable(Context context, String payChannelType){
        boolean alipayReady = false;

        if (TextUtils.equals(payChannelType, "alipay") || TextUtils.equals(payChannelType, "huabei")){
            alipayReady = AuthCompatUtils.isAlipayAvailable();
        }else if (TextUtils.equals(payChannelType, "bankcard")){
            // Despite the variable name, this holds the result of the bankcard check.
            alipayReady = AuthCompatUtils.isEpayReady();
        }else if (TextUtils.equals(payChannelType, "yunshanfu")){
            alipayReady = AuthCompatUtils.isUnionPayAvailable();
        }

        return alipayReady || TextUtils.equals("epay", payChannelType) || TextUtils.equals("ecard", payChannelType) || TextUtils.equals("mobilecard", payChannelType)
        || TextUtils.equals("alipayqr", payChannelType) || TextUtils.equals("weixinpay", payChannelType) || TextUtils.equals("weixinpayqr", payChannelType) || TextUtils.equals("tenpay", payChannelType);
    }
}
