/*
 * Captures both sides of an identity card with PPHelper, Base64-encodes each image, and uploads
 * them to upload_and_valid_idCard_info.htm to be checked by the server. start runs the two
 * captures in order and reports the outcome to deal as a success or user-abort event. deal uploads
 * on success and exits otherwise. The upload adds bizType and uuid from the "face" controller when
 * one is registered. This ties the request to a running face verification.
 */
package com.netease.epay.sdk.face.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.PPHelper;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.image.BitmapCompressor;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TitleMsg2BtnFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardRecognizeController extends BaseController {

    /**
     * Set once both sides are taken in start; uploadIdCard calls toJson() on it.
     */
    private IdCardInfo2 idCardInfo;


    @Keep
    public IDCardRecognizeController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
    }

    /**
     * Requires idCardInfo to be set, as toJson is called on it directly. start guarantees this by
     * filling it before it sends the success event.
     */
    private void uploadIdCard(final FragmentActivity activity) {
        JSONObject data = new JsonBuilder().build();
        LogicUtil.jsonPut(data, "idcardInfo", idCardInfo.toJson());

        FaceController faceController = (FaceController) ControllerRouter.getController("face");
        if (faceController != null) {
            LogicUtil.jsonPut(data, "faceDetectBizType", faceController.getBizType());
            LogicUtil.jsonPut(data,"uuid",faceController.uuid);
        }
        // A retry calls this method again with the same stored idCardInfo, so the card images are
        // not captured again.
        HttpClient.startRequest("upload_and_valid_idCard_info.htm", data, false, activity, new NetCallback<Object>() {
            // Wraps the code and message in an event bound to the activity that started the
            // request, then routes it through exitWithEvent.
            final void exitWithResult(String code, String msg) {
                exitWithEvent(new BaseEvent(code, msg, activity));
            }

            @Override
            public void success(FragmentActivity activity, Object response) {
                // The response body is ignored; any success is reported with the code "000000".
                exitWithResult("000000", null);
            }

            @Override
            public void onUnhandledFail(final FragmentActivity activity, final NewBaseResponse newBaseResponse) {
                //000004与-102直接提示并退出，其他错误询问是否重试
                if(TextUtils.equals(newBaseResponse.retcode, "000004") || TextUtils.equals(newBaseResponse.retcode, "-102")) {
                    // The toast text is the return code itself; retdesc only goes out with the
                    // exit result.
                    ToastUtil.show(activity,newBaseResponse.retcode);
                    exitWithResult(newBaseResponse.retcode,newBaseResponse.retdesc);
                } else {
                    // Any other failure opens a two-button dialog. The left (cancel) button exits
                    // with the server's code and description; the right (OK) button re-sends the
                    // same upload.
                    LogicUtil.showFragmentInActivity(TitleMsg2BtnFragment.getInstance(new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
                        @Override
                        public String getTitle() {
                            return "失败，是否重试？";
                        }

                        @Override
                        public void leftClick() {
                            exitWithResult(newBaseResponse.retcode, newBaseResponse.retdesc);
                        }

                        @Override
                        public String getRight() {
                            return activity.getResources().getString(R.string.epaysdk_ok);
                        }

                        @Override
                        public String getMsg() {
                            return newBaseResponse.retdesc;
                        }

                        @Override
                        public void rightClick() {
                            uploadIdCard(activity);
                        }

                        @Override
                        public String getLeft() {
                            return activity.getResources().getString(R.string.epaysdk_cancel);
                        }
                    }), activity);
                }
            }

        });

    }

    /**
     * With no callback the SDK exits with the whole event. Otherwise the callback gets the code,
     * message and activity, with null data.
     */
    private void exitWithEvent(BaseEvent event) {
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event.code, event.msg, null, event.activity));
        }
    }


    @Override
    public void deal(BaseEvent event) {
        if (event.isSuccess) {
            // A success event here comes from start after both images are stored, so the upload
            // has data to send.
            uploadIdCard(event.activity);
        } else {
            exitWithEvent(event);
        }
    }


    /**
     * 依次取证件人像面、国徽面照片（证件照页面：拍摄或从相册选取），成功后上传由服务端识别并校验；
     * 任一面取消即以用户取消退出
     */
    @Override
    @Keep
    public void start(final Context context) {
        // A context that is not a FragmentActivity gives a null activity. That null is carried by
        // every event and passed on to the upload request.
        final FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        PPHelper.take(context, false, new PPHelper.PPResult() {
            @Override
            public void get(final String front) {
                // A null path means the front capture was cancelled; the back side is then never
                // requested.
                if (front == null) {
                    deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, activity));
                    return;
                }
                // The back side is requested only inside the front's callback, so the two captures
                // run strictly in sequence.
                PPHelper.take(context, false, new PPHelper.PPResult() {
                    @Override
                    public void get(String back) {
                        if (back == null) {
                            deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, activity));
                            return;
                        }
                        // Both images are encoded before deal is called, because the success event
                        // immediately triggers the upload that reads idCardInfo.
                        idCardInfo = new IdCardInfo2();
                        idCardInfo.frontImg = BitmapCompressor.compressToBase64(BitmapCompressor.decodeSampledFile(front, 1000, 1000), 100);
                        idCardInfo.backImg = BitmapCompressor.compressToBase64(BitmapCompressor.decodeSampledFile(back, 1000, 1000), 100);
                        deal(new BaseEvent("000000", null, activity));
                    }
                });
            }
        });
    }

    /**
     * Payload for the upload. start fills only the two images, so name and idCardNo stay null
     * unless set elsewhere.
     */
    public static class IdCardInfo2 {
        String frontImg;
        String backImg;
        String name;
        String idCardNo;


        /**
         * Nests the two images under "idcardImgs" next to name and idcardNo. org.json's put
         * removes a key when its value is null, so unset fields are left out. A JSONException is
         * printed and the partly filled object is still returned.
         */
        public JSONObject toJson() {
            JSONObject data = new JSONObject();
            JSONObject images = new JSONObject();
            try {
                images.put("frontImg", frontImg);
                images.put("backImg", backImg);
                data.put("idcardImgs", images);

                data.put("name", name);
                data.put("idcardNo", idCardNo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }
    }
}
