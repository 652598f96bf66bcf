/*
 * Creates controllers by name and keeps the running ones on a stack in start order. route looks
 * the name up in a table of class names, builds the class through its (JSONObject,
 * ControllerCallback) constructor, pushes it and starts it. Lookups scan from the top, so the
 * newest controller with a given name wins. All shared state is static and guarded by the class
 * lock. Controllers leave the stack only through removeController or clearAllControllers.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按名字创建Controller（清单：名字 -> 类名，构造函数(JSONObject, ControllerCallback)）并启动，
 * 运行中的Controller按启动顺序入栈
 */
public class ControllerRouter {

    /**
     * Maps a name to a fully qualified class name; the static block fills the defaults and
     * initCtrlManifest can add entries or replace them.
     */
    private static final Map<String, String> manifest = new HashMap<>();
    /**
     * Each entry is {name, controller}; the last element is the top, the most recently routed
     * controller.
     */
    private static final LinkedList<Object[]> stack = new LinkedList<>();
    // 栈空时的公共参数（宿主设置的用户、平台、会话）
    private static CustomerDataBus rootBus = new CustomerDataBus();

    static {
        manifest.put("register", "com.netease.epay.sdk.register.DeviceRegisterController");
        manifest.put("face", "com.netease.epay.sdk.face.controller.FaceController");
        manifest.put("bankcardScan", "com.netease.epay.sdk.face.controller.BankScanController");
        manifest.put("idCardRecognize", "com.netease.epay.sdk.face.controller.IDCardRecognizeController");
        manifest.put("confirmID", "com.netease.epay.sdk.acid.ConfirmIdController");
        manifest.put("verifySms", "com.netease.epay.sdk.sms.VerifySmsController");
        manifest.put("h5onlinebank", "com.netease.epay.sdk.pay.H5OnLineBankController");
        manifest.put("h5router", "com.netease.epay.sdk.router.H5RouterController");
        manifest.put("pay", "com.netease.epay.sdk.pay.PayController");
        manifest.put("card", "com.netease.epay.sdk.card.AddOrVerifyCardController");
        manifest.put("verifyPwd", "com.netease.epay.sdk.psw.VerifyPwdController");
        manifest.put("resetPwd", "com.netease.epay.sdk.psw.ResetPwdController");
        manifest.put("setPwd", "com.netease.epay.sdk.psw.SetPwdController");
        manifest.put("risk", "com.netease.epay.sdk.risk.RiskController");
    }

    /**
     * An entry with an existing key overwrites the default class name; a null map is ignored.
     */
    public static synchronized void initCtrlManifest(Map<String, String> ctrlManifest) {
        if (ctrlManifest != null) {
            manifest.putAll(ctrlManifest);
        }
    }

    public static void route(String name, Context context, JSONObject params, ControllerCallback callback) {
        BaseController controller = null;
        String className;
        // Only the table read holds the lock; construction and start below run without it.
        synchronized (ControllerRouter.class) {
            className = manifest.get(name);
        }
        if (className != null) {
            try {
                // A null params becomes an empty JSONObject, so constructors always get an object.
                // Any lookup or reflection failure leaves controller null. For an exception thrown
                // by the constructor, its cause is logged instead of the reflective wrapper.
                controller = (BaseController) Class.forName(className)
                        .getConstructor(JSONObject.class, ControllerCallback.class)
                        .newInstance(params != null ? params : new JSONObject(), callback);
            } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
                LogUtil.e("controller not available: " + name, e);
            } catch (InvocationTargetException e) {
                LogUtil.e("controller init failed: " + name, e.getCause());
            }
        }
        // Unknown names and failed construction both end here. The callback, if any, gets a failed
        // result with the SDK error code and "not supported: <name>", and nothing is pushed.
        if (controller == null) {
            if (callback != null) {
                callback.dealResult(new ControllerResult(ErrorCode.CUSTOM_CODE.SDK_ERROR.getCode(), "not supported: " + name));
            }
            return;
        }
        // Pushed before start, so the controller is already found by getController and supplies
        // getTopBus while it starts.
        synchronized (ControllerRouter.class) {
            stack.add(new Object[]{name, controller});
        }
        controller.start(context);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends BaseController> T getController(String name) {
        // Scans from the top, so with two "pay" entries the later one is returned; null when no
        // entry matches. The cast is unchecked, so a wrong T shows up only at the caller's
        // assignment.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i)[0].equals(name)) {
                return (T) stack.get(i)[1];
            }
        }
        return null;
    }

    // 栈顶Controller的公共参数，栈空时为宿主设置的参数
    public static synchronized CustomerDataBus getTopBus() {
        // Before any route, or after clearAllControllers, this is the shared root bus; otherwise
        // it is the bus of the controller pushed last.
        return stack.isEmpty() ? rootBus : ((BaseController) stack.getLast()[1]).getBus();
    }

    // 宿主设置的公共参数（注册得到的会话也写在这里）
    public static synchronized CustomerDataBus getRootBus() {
        return rootBus;
    }

    /**
     * Falls back to the top bus, not to null, when no controller with that name is on the stack.
     */
    public static synchronized CustomerDataBus getBusByCtrlKey(String name) {
        BaseController controller = getController(name);
        return controller != null ? controller.getBus() : getTopBus();
    }

    /**
     * Removes only the topmost controller with this name; others with the same name stay.
     */
    public static synchronized void removeController(String name) {
        BaseController controller = getController(name);
        if (controller != null) {
            removeController(controller);
        }
    }

    /**
     * Matches by identity, so only this exact instance is removed, at most once.
     */
    static synchronized void removeController(BaseController controller) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i)[1] == controller) {
                stack.remove(i);
                return;
            }
        }
    }

    /**
     * Drops every entry without notifying the controllers; rootBus keeps its values.
     */
    public static synchronized void clearAllControllers() {
        stack.clear();
    }
}
