/*
 * Sends the two face verification requests: requestUploadInfo posts the business type and order
 * id, and fetchFaceResult posts uuid and order number. Both start from JsonBuilder's common
 * fields, so session, platform and device values come from the top controller's bus. Results reach
 * the given NetCallback, typed to the response model.
 */
package com.netease.epay.sdk.face.net;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.face.model.FetchFaceResultResp;
import com.netease.epay.sdk.face.model.UploadIndifityResp;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 腾讯云刷脸的两个接口：刷脸前上传身份信息换取刷脸参数，刷脸后拉取结果
 */
public class FaceNetwork {

    public void requestUploadInfo(FragmentActivity activity, String faceDetectBizType, String orderId, NetCallback<UploadIndifityResp> callback) {
        // The orderId argument is put after the common fields, which may already hold the bus
        // orderId.
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "faceDetectBizType", faceDetectBizType);
        LogicUtil.jsonPut(json, "orderId", orderId);
        HttpClient.startRequest("upload_webank_identity.htm", json, false, activity, callback);
    }

    public void fetchFaceResult(FragmentActivity activity, String uuid, String orderNo, NetCallback<FetchFaceResultResp> callback) {
        // Uses the same common fields as the upload request, plus the uuid and orderNo passed in.
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "uuid", uuid);
        LogicUtil.jsonPut(json, "orderNo", orderNo);
        HttpClient.startRequest("fetch_webank_face_result.htm", json, false, activity, callback);
    }
}
