/*
 * Maps payment channel tokens to the screen that handles them and reports whether a channel can be
 * offered. Both methods recognize the same eleven tokens: getPayActivity returns null for any
 * other token, and isPayChannelAvailable returns false.
 */
package com.netease.mpay;

import android.content.Context;
import android.text.TextUtils;

public class PayActivityRouter {
    /**
     * token must not be null, because a switch on a null String throws NullPointerException.
     * checkBalance matters only for "ecard" and "mobilecard", where it picks their deposit
     * screens, and both QR tokens share one screen.
     */
    public static ActivityLauncher.ActivityType getPayActivity(String token, boolean checkBalance) {
        switch (token) {
            case "epay":
                return ActivityLauncher.ActivityType.EpayActivity;
            case "ecard":
                return checkBalance ? ActivityLauncher.ActivityType.EcardDepositActivity : ActivityLauncher.ActivityType.EcardActivity;
            case "mobilecard":
                return checkBalance ? ActivityLauncher.ActivityType.McardDepositActivity : ActivityLauncher.ActivityType.McardActivity;
            case "bankcard":
                return ActivityLauncher.ActivityType.BankCardPayActivity;
            case "yunshanfu":
                return ActivityLauncher.ActivityType.YunShanFuPayActivity;
            case "alipay":
                return ActivityLauncher.ActivityType.AlipayActivity;
            case "huabei":
                return ActivityLauncher.ActivityType.HuaBeiActivity;
            case "weixinpay":
                    return ActivityLauncher.ActivityType.WeixinPayActivity;
            case "weixinpayqr":
            case "alipayqr":
                    return ActivityLauncher.ActivityType.PayChannelQrCodeActivity;
            case "tenpay":
                return ActivityLauncher.ActivityType.TenpayActivity;
            default:
                return null;
        }
    }

    /**
     * "alipay", "huabei", "bankcard" and "yunshanfu" depend on a runtime check, and "huabei"
     * shares the isAlipayAvailable check. The other seven known tokens are always available, and a
     * null or unknown token gives false because TextUtils.equals accepts null.
     */
    public static boolean isPayChannelAvailable(Context context, String payChannelType){
        boolean alipayReady = false;

        if (TextUtils.equals(payChannelType, "alipay") || TextUtils.equals(payChannelType, "huabei")){
            alipayReady = AuthCompatUtils.isAlipayAvailable();
        }else if (TextUtils.equals(payChannelType, "bankcard")){
            alipayReady = AuthCompatUtils.isEpayReady();
        }else if (TextUtils.equals(payChannelType, "yunshanfu")){
            alipayReady = AuthCompatUtils.isUnionPayAvailable();
        }

        return alipayReady || TextUtils.equals("epay", payChannelType) || TextUtils.equals("ecard", payChannelType) || TextUtils.equals("mobilecard", payChannelType)
        || TextUtils.equals("alipayqr", payChannelType) || TextUtils.equals("weixinpay", payChannelType) || TextUtils.equals("weixinpayqr", payChannelType) || TextUtils.equals("tenpay", payChannelType);
    }
}
