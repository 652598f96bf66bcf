/*
 * Holds the parameters of one face verification, starts FaceTransparentActivity with the business
 * type and the getFaceMainInfo flag, and takes the final event in deal. Other classes look this
 * controller up in ControllerRouter under "face". They read bizType and uuid from it, and
 * buildSceneJson reads its sceneType and quickPayId, so those values are only available while the
 * controller is registered.
 */
package com.netease.epay.sdk.face.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.ui.FaceTransparentActivity;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceController extends BaseController {

    private String bizType;
    public String uuid;
    private String sceneType;
    private String quickPayId;
    private boolean faceMainInfo = false;


    @Keep
    public FaceController(JSONObject params, @NonNull ControllerCallback callback) throws JSONException {
        super(params, callback);
        // params must not be null, since it is dereferenced directly. getString throws
        // JSONException when "bizType" is absent, so construction fails. The other keys use opt*
        // and fall back to an empty string or false.
        bizType = params.getString("bizType");
        uuid = params.optString("UUID");
        faceMainInfo = params.optBoolean("getFaceMainInfo");
        sceneType = params.optString("sceneType");
        quickPayId = params.optString("quickPayId");
    }

    public String getBizType() {
        return bizType;
    }

    @Override
    public void deal(BaseEvent event) {
        if (event.isSuccess) {
            // A success toast is shown for every bizType except "verify"; failures show nothing
            // here.
            if (!"verify".equals(bizType)) {
                ToastResult.makeToast(event.activity,true,"验证成功").show();
            }
        }

        if (callback == null) {
            exitSDK(event);
        } else {
            // The callback gets the code, message and activity; the data slot is always null.
            exitByCallBack(new ControllerResult(event.code, event.msg, null, event.activity));
        }
    }

    /**
     * Adds sceneType and quickPayId only when each is non-empty. If no "face" controller is
     * registered, the object is returned exactly as JsonBuilder built it.
     */
    public static JSONObject buildSceneJson(){
        JSONObject sceneData = new JsonBuilder().build();
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        if(controller!=null){
            if(!TextUtils.isEmpty(controller.sceneType)){
                LogicUtil.jsonPut(sceneData, "sceneType", controller.sceneType);
            }
            if(!TextUtils.isEmpty(controller.quickPayId)){
                LogicUtil.jsonPut(sceneData, "quickPayId", controller.quickPayId);
            }
        }
        return sceneData;
    }

    @Override
    @Keep
    public void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_bizType", bizType);
        bundle.putBoolean("getFaceMainInfo", faceMainInfo);
        JumpUtil.go2Activity(context, FaceTransparentActivity.class, bundle);
    }
}
