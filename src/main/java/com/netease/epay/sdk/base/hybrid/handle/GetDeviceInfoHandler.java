/*
 * Gathers device, app and SDK details into one JSON result and confirms it to the page at once
 * with code 0. Fields that need a context or a WebView are left out when those are null instead of
 * failing the request.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class GetDeviceInfoHandler extends FinanceHandler<BaseMsg> {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject object) {
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        FinanceRep rep = FinanceRep.createRep(0, command);
        JSONObject result = new JSONObject();

        // antiInfo is always present: it holds riskInfo's string form, or an empty string when
        // none is set.
        if (BaseData.riskInfo != null)
            LogicUtil.jsonPut(result, "antiInfo", BaseData.riskInfo.toString());
        else
            LogicUtil.jsonPut(result, "antiInfo", "");

        // Stripping the prefix turns "android7.6.0" into "7.6.0".
        LogicUtil.jsonPut(result, "sdkVersion", "android7.6.0".replace("android", ""));
        // The API level is sent as a string, for example "30".
        LogicUtil.jsonPut(result, "sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        if (context != null) {
            LogicUtil.jsonPut(result, "appId", context.getPackageName());
            LogicUtil.jsonPut(result, "appVersion", AppUtils.getAppVersionCode(context.getPackageName(), context));
        }
        LogicUtil.jsonPut(result, "model", BaseConstants.PHONE_MODEL_NAME);
        // model and modelDesc carry the same value.
        LogicUtil.jsonPut(result, "modelDesc", BaseConstants.PHONE_MODEL_NAME);
        if (webView != null) {

            // Measured sizes are in pixels and read 0 if the WebView has not been laid out yet.
            LogicUtil.jsonPut(result, "width", String.valueOf(webView.getMeasuredWidth()));
            LogicUtil.jsonPut(result, "height", String.valueOf(webView.getMeasuredHeight()));
            // This is the display density, for example "3.0" on a screen where one dp spans three
            // pixels.
            LogicUtil.jsonPut(result, "scale", String.valueOf(webView.getResources().getDisplayMetrics().density));
        }
        LogicUtil.jsonPut(result, "deviceUUID", BaseData.deviceId);

        rep.result = result;
        jsCallback.confirm(rep);
    }
}
