/*
 * Maps page command names to handler classes and runs them. handle looks up the class under the
 * class lock, creates a new handler per call and passes a non-null message object; the handler
 * answers through jsCallback itself. If no class is registered, or creating or running the handler
 * throws, handle answers with code 1 and returns false. Registration and lookup share the class
 * lock, so they can run on different threads.
 */
package com.netease.epay.sdk.base.hybrid;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.handle.BankCardOcrHandler;
import com.netease.epay.sdk.base.hybrid.handle.CloseWebViewHandler;
import com.netease.epay.sdk.base.hybrid.handle.GetDeviceInfoHandler;
import com.netease.epay.sdk.base.hybrid.handle.GetScreenshotHandler;
import com.netease.epay.sdk.base.hybrid.handle.OpenOuterAPPHandler;
import com.netease.epay.sdk.base.hybrid.handle.OpenWebViewHandler;
import com.netease.epay.sdk.base.hybrid.handle.SdkAddCardHandler;
import com.netease.epay.sdk.base.hybrid.handle.SdkLivenessScanHandler;
import com.netease.epay.sdk.base.hybrid.handle.SetClipboardHandler;
import com.netease.epay.sdk.base.hybrid.handle.SetPageClosePromptHandler;
import com.netease.epay.sdk.base.hybrid.handle.SetWebviewOptionHandler;
import com.netease.epay.sdk.base.hybrid.handle.ShowToastHandler;
import com.netease.epay.sdk.base.hybrid.handle.TackIdPhotoHandler;
import com.netease.epay.sdk.base.hybrid.outer.UpgradeRealNameHandler;
import com.netease.epay.sdk.base.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面命令的注册表：命令名 -> 处理类。页面发来的命令按名字新建处理类来处理，结果经JsCallback回给页面
 */
public class Hybrid {
    private static final Map<String, Class<? extends HybridHandler>> handlerMap = new HashMap<>();

    // SDK公共的命令；各业务的命令由业务在打开页面前注册
    static {
        addHandlerType("closeWebView", CloseWebViewHandler.class);
        addHandlerType("getDeviceInfo", GetDeviceInfoHandler.class);
        addHandlerType("getScreenshot", GetScreenshotHandler.class);
        addHandlerType("openOuterAPP", OpenOuterAPPHandler.class);
        addHandlerType("openWebView", OpenWebViewHandler.class);
        addHandlerType("sdkAddCard", SdkAddCardHandler.class);
        addHandlerType("sdkLivenessScan", SdkLivenessScanHandler.class);
        addHandlerType("bankCardOcr", BankCardOcrHandler.class);
        addHandlerType("setClipboard", SetClipboardHandler.class);
        addHandlerType("setPageClosePrompt", SetPageClosePromptHandler.class);
        addHandlerType("setWebviewOption", SetWebviewOptionHandler.class);
        addHandlerType("showToast", ShowToastHandler.class);
        addHandlerType("tackIdPhoto", TackIdPhotoHandler.class);
        addHandlerType("upgrade", UpgradeRealNameHandler.class);
    }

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
                // A new instance per command, so handlers keep no state between calls. A class
                // without an accessible no-arg constructor fails here and is answered with code 1.
                cls.newInstance().handle(webView, command, msgObj != null ? msgObj : new JSONObject(), jsCallback);
                // true means the handler accepted the command; its reply comes from the handler.
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("hybrid command failed: " + command, e);
        }
        // Reached for unregistered commands and for any exception. The reply carries code 1 and
        // the command name, with no description.
        jsCallback.confirm(FinanceRep.createRep(1, command));
        return false;
    }
}
