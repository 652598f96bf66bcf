/*
 * Builds and sends the device_regist.htm request. It carries the common fields from the bus, the
 * host's login credentials when present, the isMustCookie flag and, for a re-register with a
 * non-empty salt, reRegisterSalt. On success, apply copies account, session, cookie and
 * short-password factors into the request's bus, and also into the root bus when that is a
 * different object. BaseData.accountId is then set and the optional RequestCallback is told. Every
 * server failure goes to the callback and is reported as handled. Call the setters before execute,
 * because execute reads the fields when it builds the request.
 */
package com.netease.epay.sdk.register;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.model.RegisterData;

import org.json.JSONObject;

/**
 * 注册设备（device_regist.htm）：用宿主的登录凭证换取钱包会话、账户和密码加密因子
 */
public class RegisterDeviceRequest {

    public interface RequestCallback {
        void onSuccess();

        void onFailure(NewBaseResponse response);
    }

    private final Context context;
    private final CustomerDataBus bus;
    private final RequestCallback callback;
    /**
     * Sent as isMustCookie; the three-argument constructor leaves it false.
     */
    private final boolean mustCookie;
    /**
     * Passed as the last argument of HttpClient.startRequest; defaults to true unless
     * setNeedLoading changes it.
     */
    private boolean needLoading = true;
    private boolean reRegister;
    private String reRegisterSalt;

    public RegisterDeviceRequest(Context context, CustomerDataBus bus, RequestCallback callback) {
        this(context, bus, callback, false);
    }

    public RegisterDeviceRequest(Context context, CustomerDataBus bus, RequestCallback callback, boolean mustCookie) {
        this.context = context;
        // A null bus means the root bus, so the request then writes straight into the shared
        // parameters and the second apply in success is skipped.
        this.bus = bus != null ? bus : ControllerRouter.getRootBus();
        this.callback = callback;
        this.mustCookie = mustCookie;
    }

    public RegisterDeviceRequest setNeedLoading(boolean needLoading) {
        this.needLoading = needLoading;
        return this;
    }

    // 宿主的动态盐变化时重新注册
    public RegisterDeviceRequest setReRegister(boolean reRegister, String reRegisterSalt) {
        this.reRegister = reRegister;
        this.reRegisterSalt = reRegisterSalt;
        return this;
    }

    public void execute() {
        JSONObject json = new JsonBuilder().bus(bus).build();
        UserCredentialsInternal cred = bus.userCredentials;
        // Without credentials on the bus, the request carries no "credentials" key at all.
        if (cred != null) {
            JSONObject credentials = new JSONObject();
            // The login type is sent as its enum constant name.
            LogicUtil.jsonPut(credentials, "loginType", cred.getLoginType().name());
            LogicUtil.jsonPut(credentials, "loginId", cred.loginId);
            LogicUtil.jsonPut(credentials, "loginToken", cred.loginToken);
            LogicUtil.jsonPut(credentials, "loginKey", cred.loginKey);
            LogicUtil.jsonPut(credentials, "cookie", cred.cookie);
            LogicUtil.jsonPut(credentials, "cookieType", cred.cookieType);
            LogicUtil.jsonPut(credentials, "outerAccountId", cred.outerAccountId);
            LogicUtil.jsonPut(json, "credentials", credentials);
        }
        LogicUtil.jsonPut(json, "isMustCookie", mustCookie);
        // Both conditions are needed: re-register without a salt, or a salt without re-register,
        // sends a plain registration.
        if (reRegister && !TextUtils.isEmpty(reRegisterSalt)) {
            LogicUtil.jsonPut(json, "reRegisterSalt", reRegisterSalt);
        }
        // Only a FragmentActivity is handed to HttpClient; any other context, such as an
        // application context, passes null.
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        HttpClient.startRequest("device_regist.htm", json, false, activity, new NetCallback<RegisterData>() {
            @Override
            public void success(FragmentActivity activity, RegisterData data) {
                apply(bus, data);
                // 注册得到的会话属于整个SDK流程，也写入公共参数
                if (bus != ControllerRouter.getRootBus()) {
                    apply(ControllerRouter.getRootBus(), data);
                }
                // The static BaseData account id is set only after both buses have been updated.
                BaseData.accountId = data.accountId;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (callback != null) {
                    callback.onFailure(response);
                }
                // Returning true reports the failure as handled here, even when no callback was
                // given.
                return true;
            }
        }, needLoading);
    }

    /**
     * Account, session and cookie fields are always overwritten, even with nulls from the
     * response. epayCookieTimeout is stored into epayCookieExpTimeStamp unchanged. The six factor
     * fields change only when shortPwdEncodeFactor is present; otherwise the previous factors
     * stay.
     */
    private static void apply(CustomerDataBus target, RegisterData data) {
        target.accountId = data.accountId;
        target.displayAccountId = data.displayAccountId;
        target.sessionId = data.sessionId;
        target.epayCookie = data.epayCookie;
        target.epayCookieExpTimeStamp = data.epayCookieTimeout;
        if (data.shortPwdEncodeFactor != null) {
            target.wordStart = data.shortPwdEncodeFactor.wordStart;
            target.wordEnd = data.shortPwdEncodeFactor.wordEnd;
            target.mStart = data.shortPwdEncodeFactor.mStart;
            target.mEnd = data.shortPwdEncodeFactor.mEnd;
            target.nStart = data.shortPwdEncodeFactor.nStart;
            target.nEnd = data.shortPwdEncodeFactor.nEnd;
        }
    }
}
