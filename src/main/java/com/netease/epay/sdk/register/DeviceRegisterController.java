/*
 * Registers the device with a server, either through RegisterActivity when the caller asks for UI
 * or by running the request directly, and reports the outcome to the caller. The constructor reads
 * its flags from the bus JSON. start first makes sure BaseData.uuid_HABO holds a device id that
 * persists across launches, then picks a path based on needUI. On the UI path, RegisterActivity
 * runs the request and hands results back through deal. On the direct path, requestCallback turns
 * the result into a ControllerResult itself.
 */
package com.netease.epay.sdk.register;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.Constants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegisterController extends BaseController {

    private boolean needUI;
    private boolean mustCookie;
    private boolean needLoading;
    public boolean invokeByH5;
    //拉起方传输的reRegisterSalt参数
    private String reRegisterSalt;

    private RegisterDeviceRequest.RequestCallback requestCallback = new RegisterDeviceRequest.RequestCallback() {
        @Override
        public void onSuccess() {
            // Success reports code "000000" and attaches the bus as obj, so the caller gets its
            // original parameters back.
            ControllerResult result = new ControllerResult("000000", null, null, null);
            result.obj = getBus();
            exitByCallBack(result);
        }

        @Override
        public void onFailure(NewBaseResponse response) {
            // On failure, the server's retcode and retdesc are passed to the caller unchanged.
            exitByCallBack(new ControllerResult(response.retcode, response.retdesc, null, null));
        }
    };

    @Keep
    public DeviceRegisterController(JSONObject bus, ControllerCallback controllerCallback) throws JSONException {
        super(bus, controllerCallback);
        // getBoolean throws JSONException when "isNeedUI" is absent, so that key is required; the
        // other keys fall back to defaults.
        needUI = bus.getBoolean("isNeedUI");
        mustCookie = bus.optBoolean("isMustCookie", false);
        needLoading = bus.optBoolean("isNeedLoading", true);
        invokeByH5 = bus.optBoolean("invokeByH5", false);
        // optString yields an empty string when the key is absent, which start treats as no
        // re-registration.
        reRegisterSalt = bus.optString("reRegisterSalt");
    }

    /**
     * Preferences are read only while the static id is still null. A new random UUID is generated
     * and saved when the stored value is null or empty, so the same id is reused on later
     * launches.
     */
    private void ensureDeviceUuid(Context context) {
        if (BaseData.uuid_HABO == null) {
            BaseData.uuid_HABO = SharedPreferencesUtil.readString(context, "epaysdk_habo_dev_uuid_val", "");
        }
        if (BaseData.uuid_HABO == null || "".equals(BaseData.uuid_HABO)) {
            BaseData.uuid_HABO = UUID.randomUUID().toString();
            SharedPreferencesUtil.writeString(context, "epaysdk_habo_dev_uuid_val", BaseData.uuid_HABO);
        }
    }

    @Override
    public void deal(BaseEvent baseEvent) {
        // On success the activity is finished before the caller is notified, and it travels in the
        // result. Failures go to the global exit callback instead of exitByCallBack.
        if (baseEvent.isSuccess) {
            baseEvent.activity.finish();
            exitByCallBack(new ControllerResult(baseEvent.code, baseEvent.msg, null, baseEvent.activity));
        } else {
            // 失败退出
            Constants.EXIT_CALLBACK.callback(baseEvent.code, baseEvent.msg);
        }
    }

    @Override
    @Keep
    public void start(Context context) {
        ensureDeviceUuid(context);

        if (needUI) {
            Intent intent = new Intent(context, RegisterActivity.class);
            // CLEAR_TOP makes Android finish any activities above an existing RegisterActivity in
            // the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isMustCookie", mustCookie);
            intent.putExtra("isNeedLoading", needLoading);
            context.startActivity(intent);
        } else {
            RegisterDeviceRequest request = new RegisterDeviceRequest(context, getBus(), requestCallback);
            //如果有动态盐变化，传这个字段
            if (!TextUtils.isEmpty(reRegisterSalt)) {
                request.setReRegister(true, reRegisterSalt);
            }
            request.execute();
        }
    }
}
