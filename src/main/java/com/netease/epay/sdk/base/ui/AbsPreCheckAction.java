/*
 * Base for a step run before an SDK flow: a subclass implements execute with the activity and
 * controller given at construction, calls exit on failure, and destroy drops both references.
 */
package com.netease.epay.sdk.base.ui;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;

/**
 * 前置处理基类
 */
public abstract class AbsPreCheckAction {

    protected SdkActivity act;

    protected BaseController controller;

    @Keep
    public AbsPreCheckAction(SdkActivity act, BaseController controller) {
        this.act = act;
        this.controller = controller;
    }

    /**
     * 执行前置处理
     */
    public abstract void execute();

    public void destroy() {
        act = null;
        controller = null;
    }

    /**
     * 处理失败，交给controller退出sdk流程
     */
    protected void exit(NewBaseResponse response) {
        // After destroy both fields are null, so a late exit is dropped instead of reaching the
        // controller.
        if (act != null && controller != null) {
            controller.deal(new BaseEvent(response.retcode, response.retdesc, act));
        }
    }
}
