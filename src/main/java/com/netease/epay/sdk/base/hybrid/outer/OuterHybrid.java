/*
 * Dispatches commands from outside the web layer to handler classes registered by command name. A
 * static map ties each name to a handler class; handleCommand validates the context, command and
 * JSON params, creates a fresh handler by reflection and passes it a callback that wraps the
 * shared common callback. Each rejection is also reported through such a callback, with code 3 for
 * bad input and code 1 for an unknown or failing command. The private constructor registers the
 * upgrade command when the single instance is first created.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native的外部Hybrid
 */
public class OuterHybrid {


    /**
     * Static, so entries added by addHandlerType are seen by every caller; a repeated command
     * replaces the earlier class.
     */
    private static Map<String, Class<? extends OuterHybridHandler>> handlerMap = new HashMap<>();

    /**
     * Holder class defers building the instance until getInstance first touches it.
     */
    private static class SingleTonHoler {
        private static OuterHybrid INSTANCE = new OuterHybrid();
    }

    public static void addHandlerType(String command, Class<? extends OuterHybridHandler> cls) {
        handlerMap.put(command, cls);
    }

    private OuterHybridHandler createHandlerByCommand(String command) {
        try {
            // Builds a new handler per call; newInstance needs an accessible no-argument
            // constructor.
            return handlerMap.get(command).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("The default constructor is missing");
        }
    }

    /**
     * Wraps the common callback current at this moment; if none was added, null is passed through.
     */
    private JsCallback generateCallback() {
        return new OuterCallbackImpl(commonCallBack);
    }

    public static OuterHybrid getInstance() {
        return SingleTonHoler.INSTANCE;
    }

    private OuterCommonCallBack commonCallBack;

    private OuterHybrid() {
        addHandlerType("upgrade", UpgradeRealNameHandler.class);
    }

    public void addCommonCallBack(OuterCommonCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    public boolean checkCmdValidity(String command) {
        boolean isRightCmd = false;
        if (handlerMap.containsKey(command))
            isRightCmd = true;
        return isRightCmd;
    }


    public boolean handleCommand(Context context, String command, String params) {
        // context 和 命令为空直接抛错
        if (context == null
                || TextUtils.isEmpty(command)
                || TextUtils.isEmpty(params)) {
            // Empty or null params are rejected as well, with code 3.
            generateCallback().confirm(FinanceRep.createRep(3, command));
            return false;
        }
        JSONObject jsonMsg;

        // 不是json直接抛错
        try {
            jsonMsg = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            generateCallback().confirm(FinanceRep.createRep(3, command));
            return false;
        }

        // 命令不正确直接抛错
        if (!checkCmdValidity(command)) {
            generateCallback().confirm(FinanceRep.createRep(1, command));
            return false;
        }
        OuterHybridHandler handler = createHandlerByCommand(command);
        JsCallback callback = generateCallback();

        if (handler != null) {
            try {
                handler.handle(context, command, jsonMsg, callback);
            } catch (Exception e) {
                e.printStackTrace();
                // A throwing handler is answered through a second, fresh callback carrying code 1.
                generateCallback().confirm(FinanceRep.createRep(1, command));
                return false;
            }
            return true;
        }
        // Reached when newInstance failed with InstantiationException and returned null.
        generateCallback().confirm(FinanceRep.createRep(1, command));
        return false;
    }

    /**
     * Callbacks created after this wrap null.
     */
    public void clearCallBacks() {
        commonCallBack = null;
    }

    public boolean hasCommonCallBack() {
        return commonCallBack != null;
    }


    /**
     * 对外的 Hybrid 回调
     */
    public interface OuterCommonCallBack {
        void onResult(String command, EpayEvent msg);
    }
}
