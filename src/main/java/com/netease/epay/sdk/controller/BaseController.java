/*
 * Base for routed module controllers. A subclass is built from JSON params and an optional
 * callback, started with start, fed events through deal, and ended with exitByCallBack, exitSDK or
 * exit. Every exit first unregisters the controller from ControllerRouter.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;

import org.json.JSONObject;

/**
 * 一个业务模块的控制器：由ControllerRouter按名字创建并启动，结束时回调路由方或直接结束SDK
 */
public abstract class BaseController {
    protected ControllerCallback callback;
    protected JSONObject params;
    private final CustomerDataBus bus;

    @Keep
    public BaseController(JSONObject params, ControllerCallback callback) {
        this.params = params;
        this.callback = callback;
        // 每个Controller带一份启动时的公共参数
        CustomerDataBus top = ControllerRouter.getTopBus();
        // Each controller gets its own bus: a deepCopy of the top one, or a new empty one when
        // nothing is on top.
        this.bus = top != null ? top.deepCopy() : new CustomerDataBus();
    }

    public CustomerDataBus getBus() {
        return bus;
    }

    public void start(Context context) {
    }

    public void deal(BaseEvent event) {
    }

    /**
     * 结束本模块，把结果交给路由方
     */
    public void exitByCallBack(ControllerResult result) {
        // Unregisters before calling back; with a null callback it only unregisters.
        ControllerRouter.removeController(this);
        if (callback != null) {
            callback.dealResult(result);
        }
    }

    /**
     * 结束本模块和整个SDK业务，结果回调给宿主
     */
    public void exitSDK(BaseEvent event) {
        ControllerRouter.removeController(this);
        // On success, event.obj goes to the host; on failure, the code and message go to the host.
        if (event.isSuccess) {
            ExitUtil.successCallback(null, event.obj);
        } else {
            ExitUtil.failCallback(event.code, event.msg);
        }
    }

    // 有回调时交给回调，否则结束SDK
    public void exit(BaseEvent event) {
        if (callback != null) {
            exitByCallBack(new ControllerResult(event));
        } else {
            exitSDK(event);
        }
    }
}
