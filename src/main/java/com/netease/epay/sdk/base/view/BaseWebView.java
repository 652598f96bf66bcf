/*
 * Web pages reach the SDK through a JavaScript object registered under JS_BRIDGE_NAME. A page
 * calls send with a JSON string, and the view moves it to its UI thread, parses it and passes the
 * command name and whole message to Hybrid.handle. The JsCallback packs the FinanceRep fields into
 * one JSON object and evaluates epaySdkCallback in the page with it. Separately,
 * setPageClosePrompt stores a flag and a title, and getPageClosePrompt folds them into one
 * nullable value for the host screen.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的网页视图：页面经 window.epaySdk.send('{"command":..,"msg":{..}}') 发来命令，交给Hybrid处理，
 * 结果以 epaySdkCallback({command, retCode, retDesc, result}) 回给页面；页面可要求关闭前先提示
 */
public class BaseWebView extends WebView {
    public static final String JS_BRIDGE_NAME = "epaySdk";
    private boolean pageClosePrompt;
    private String pageClosePromptTitle;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering in the constructor makes the bridge exist before any page loads, and pages
        // see this view as window.epaySdk.
        addJavascriptInterface(this, JS_BRIDGE_NAME);
    }

    /**
     * 页面调用的入口（在JS线程调用，命令在主线程处理）
     */
    @JavascriptInterface
    public void send(final String message) {
        // JavascriptInterface methods run on a WebView background thread, so post moves parsing,
        // Hybrid.handle and the later evaluateJavascript onto the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                JSONObject msgObj;
                try {
                    msgObj = new JSONObject(message);
                } catch (JSONException | NullPointerException e) {
                    LogUtil.e("hybrid message is not json: " + message, e);
                    return;
                }
                Hybrid.handle(BaseWebView.this, msgObj.optString("command"), msgObj, new JsCallback() {
                    @Override
                    public void confirm(FinanceRep rep) {
                        JSONObject json = new JSONObject();
                        LogicUtil.jsonPut(json, "command", rep.command);
                        LogicUtil.jsonPut(json, "retCode", rep.retCode);
                        LogicUtil.jsonPut(json, "retDesc", rep.retDesc);
                        LogicUtil.jsonPut(json, "result", rep.result);
                        // The window.epaySdkCallback && guard skips the call when the page defines
                        // no callback, and the null value callback means the script's result is
                        // ignored.
                        evaluateJavascript("window.epaySdkCallback && epaySdkCallback(" + json + ")", null);
                    }
                });
            }
        });
    }

    public void setPageClosePrompt(boolean prompt, String title) {
        pageClosePrompt = prompt;
        pageClosePromptTitle = title;
    }

    /**
     * 关闭页面前要提示时为提示语，否则为null
     */
    public String getPageClosePrompt() {
        // For example, setPageClosePrompt(false, "x") makes this return null, so the title only
        // counts while the flag is on.
        return pageClosePrompt ? pageClosePromptTitle : null;
    }
}
