package com.netease.epay.sdk.base.hybrid;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面命令的注册表：命令名 -> 处理类。页面发来的命令按名字新建处理类来处理，结果经JsCallback回给页面
 */
public class Hybrid {
    private static final Map<String, Class<? extends HybridHandler>> handlerMap = new HashMap<>();

    // 同一命令后注册的覆盖先注册的
    public static synchronized void addHandlerType(String command, Class<? extends HybridHandler> cls) {
        handlerMap.put(command, cls);
    }

    /**
     * 处理页面发来的一条命令（消息体在msgObj的msg字段）；未注册或处理出错的命令回1
     */
    public static boolean handle(WebView webView, String command, JSONObject msgObj, JsCallback jsCallback) {
        Class<? extends HybridHandler> cls;
        synchronized (Hybrid.class) {
            cls = handlerMap.get(command);
        }
        try {
            if (cls != null) {
                cls.newInstance().handle(webView, command, msgObj != null ? msgObj : new JSONObject(), jsCallback);
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("hybrid command failed: " + command, e);
        }
        jsCallback.confirm(FinanceRep.createRep(1, command));
        return false;
    }
}
