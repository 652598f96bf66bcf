/*
 * Decides whether to start the CPhone module for the chosen payment method and starts it by
 * reflection. The constructor resolves a static businessId from the NEP_YiDun_Config entry keyed
 * by the host package name. It caches "empty" when that entry has none, and it loads the enable
 * flag from SharedPreferences. tryStartCPhone then needs a usable businessId, an enable state of 1
 * and a method tag that differs from PayData.lastCheckPhonePayMethodTag. Only then does it build
 * the JSON parameters and call start on a CPhoneEntrance instance.
 */
package com.netease.epay.sdk.pay.support;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.IConfigFromJson;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class CPhoneLauncher {
    /**
     * Static, so a value resolved by one instance is reused by later ones; "empty" marks that the
     * config has no entry for this package and stops further queries.
     */
    private static String businessId;
    private static String quickPayIdKey = "quickPayId";   //快捷支付id的key
    private static String businessIdKey = "businessId";   //businessId的key
    private static String payMethodKey = "payMethod";   //支付方式的key

    /**
     * Read from SharedPreferences on each construction, defaulting to 1; any other value makes
     * tryStartCPhone return early.
     */
    private static int cphoneEnableState;

    private Context context;
    private JSONObject configJson;

    /**
     * 构造函数
     * 内部查询businessId
     */
    public CPhoneLauncher(Context context) {
        // With a null context nothing is loaded, and the static fields keep their previous values.
        if (context == null) {
            return;
        }
        this.context = context;

        if (!"empty".equals(businessId)) {
            ConfigQuery.getInstance().queryCfg("NEP_YiDun_Config", new IConfigFromJson() {
                @Override
                public IConfigFromJson json(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        configJson = jsonObject.optJSONObject("yidun_Android");
                    }
                    return null;
                }
            });

            // configJson is filled by the callback above; if it is still null here, businessId
            // keeps its earlier value, and a null value makes tryStartCPhone return early.
            if (configJson != null) {
                businessId = configJson.optString(context.getPackageName(), "empty");
            }
           LogUtil.d("businessId:" + businessId);
        }

        cphoneEnableState = SharedPreferencesUtil.readInt(context, "epaysdk_local_cphone_enable_state", 1);
    }

    /**
     * CPhone入口
     * @param payMethod 支付方式
     * @param quickPayId 快捷支付标记（payMethod为quickpay时参与标记拼接）
     */
    public void tryStartCPhone(String payMethod, String quickPayId) {
        if (businessId == null) {
            return;
        }

        if ("empty".equals(businessId)) {
            return;
        }

        if (cphoneEnableState != 1) {
            return;
        }

        if (payMethod == null) {
            return;
        }

        String currentMethodTag;
        // For quick pay the card id is appended, so "quickpay" with id "12" gives "quickpay12" and
        // switching cards counts as a new method; other methods ignore quickPayId.
        if ("quickpay".equals(payMethod)) {
            currentMethodTag = payMethod + quickPayId;
        } else {
            currentMethodTag = payMethod;
        }
        //如果上次启动CPhone的支付方式和这次是同一种，则不再拉起
        if (TextUtils.equals(PayData.lastCheckPhonePayMethodTag, currentMethodTag)) {
            return;
        }
        // The tag is recorded before the launch attempt, so a start that fails during reflection
        // is not retried for the same tag.
        PayData.lastCheckPhonePayMethodTag = currentMethodTag;

        JSONObject intentParma = new JSONObject();
        try {
            intentParma.put(payMethodKey, payMethod);
            intentParma.put(quickPayIdKey, quickPayId);
            intentParma.put(businessIdKey, businessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Class entranceClass;

        try {
            // Loaded by name, so this code does not need the CPhone classes at compile time; if
            // they are absent, the ClassNotFoundException branch reports it.
            entranceClass = Class.forName("com.netease.epay.sdk.cphone.CPhoneEntrance");
            Constructor constructor = entranceClass.getConstructor(JSONObject.class, ControllerCallback.class);
            if (constructor == null) {
                return;
            }

            // The callback discards the result, so the CPhone outcome does not feed back into the
            // payment flow.
            IBizEntrance bizEntrance = (IBizEntrance) constructor.newInstance(intentParma, new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {

                }
            });
            if (bizEntrance != null) {
                bizEntrance.start(context);
            }

        } catch (ClassNotFoundException e) {
            ToastUtil.show(context, "error class pathcom.netease.epay.sdk.cphone.CPhoneEntrance");
            LogUtil.e("Must Fix !!! error class path:com.netease.epay.sdk.cphone.CPhoneEntrance");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
