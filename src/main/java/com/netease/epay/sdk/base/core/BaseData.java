/*
 * Static fields hold account, app, device, order and risk data shared across the SDK, and any code
 * reads or writes them directly. reset clears the account and order fields and starts a new risk
 * click array. It keeps the device, app, location, cookie, service phone and riskInfo values.
 * getBus reads the top bus from ControllerRouter, and callExit forwards to SdkExitKeeper.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一次业务过程中的公共数据，LogicUtil.resetCacheData清空
 */
public class BaseData {
    // 设备id，注册设备时生成并持久化
    public static String uuid_HABO;
    public static String accountId;
    public static String userName;
    public static String accountMobile;
    public static String accountState;
    public static boolean isRealName;
    public static boolean hasShortPwd;
    public static boolean autoChooseAgreement;
    public static String customCookie;
    public static String epayAppDownloadURL;
    public static String extraH5Data;
    public static String appId;
    public static String appChannel;
    public static String appVersionFromSelf;
    public static String deviceId;
    public static String lon;
    public static String lat;
    // 定位（监控上报用）
    public static double lon1;
    public static double lat1;
    // 订单金额（折后）与原始金额
    public static BigDecimal orderAmount;
    public static BigDecimal originalAmount;
    // 账户绑定的银行卡，支付方式查询时填充
    public static ArrayList<Card> cardInfos;
    public static String servicePhone;
    // 风控点击记录
    public static JSONArray riskTouchArray = new JSONArray();
    // 设备风控信息（页面getDeviceInfo的antiInfo）
    public static JSONObject riskInfo;

    public static CustomerDataBus getBus() {
        return ControllerRouter.getTopBus();
    }

    public static boolean isRealName() {
        return isRealName;
    }

    public static String getSerivcePhone() {
        // Returns an empty string instead of null, so callers never receive null.
        return servicePhone == null ? "" : servicePhone;
    }

    public static void callExit(String code, String desc) {
        // Does nothing if no exit callback has been set.
        SdkExitKeeper.callExitFailed(code, desc);
    }

    public static void reset() {
        accountId = null;
        userName = null;
        accountMobile = null;
        accountState = null;
        isRealName = false;
        hasShortPwd = false;
        autoChooseAgreement = false;
        extraH5Data = null;
        orderAmount = null;
        originalAmount = null;
        cardInfos = null;
        // Assigns a new array rather than emptying the old one, so code still holding the old
        // array keeps its entries.
        riskTouchArray = new JSONArray();
    }
}
