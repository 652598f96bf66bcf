/*
 * Result of a page step. Constructors taking a raw code, an ErrorCode.CUSTOM_CODE or a
 * NewBaseResponse all end in the three-argument one. That constructor sets isSuccess only when the
 * code is exactly "000000".
 */
package com.netease.epay.sdk.base.event;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;

/**
 * 页面交给Controller的结果事件
 */
public class BaseEvent {
    public String code;
    public String msg;
    public FragmentActivity activity;
    public boolean isSuccess;
    public Object obj;

    public BaseEvent(String code, String msg) {
        this(code, msg, null);
    }

    public BaseEvent(String code, String msg, FragmentActivity activity) {
        this.code = code;
        this.msg = msg;
        this.activity = activity;
        // Calling equals on the literal means a null code counts as failure without throwing.
        this.isSuccess = "000000".equals(code);
    }

    public BaseEvent(ErrorCode.CUSTOM_CODE customCode) {
        this(customCode, null);
    }

    public BaseEvent(ErrorCode.CUSTOM_CODE customCode, FragmentActivity activity) {
        this(customCode.getCode(), customCode.getMsg(), activity);
    }

    public BaseEvent(NewBaseResponse response, FragmentActivity activity) {
        // response must be non-null.
        this(response.retcode, response.retdesc, activity);
    }
}
