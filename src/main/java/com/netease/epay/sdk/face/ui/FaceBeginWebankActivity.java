/*
 * Runs a face check through the WeBank cloud face SDK, then exits with a result code through
 * FaceActivityStack. A click asks for camera permission under request code 1000. Once it is
 * granted, requestVerifyInfo fetches verification parameters from the backend and stores orderNo.
 * startFaceSdk then logs into the SDK and, after a successful login, starts the check. A
 * successful check asks the backend for the result through getFaceResult and exits with "000000".
 * Login and check failures go through handleError, which shows either a retry dialog (retry
 * restarts at requestVerifyInfo) or a one-button message.
 */
package com.netease.epay.sdk.face.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.brick.stface.k.TwoButtonDialogFragment;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.session.FaceActivityStack;
import com.netease.epay.sdk.face.session.FaceResultCodes;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.model.FetchFaceResultResp;
import com.netease.epay.sdk.face.model.UploadIndifityResp;
import com.netease.epay.sdk.face.net.FaceNetwork;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

public class FaceBeginWebankActivity extends FaceBaseActivity {

    /**
     * These fixed option values are copied into the SDK start bundle in startFaceSdk, under keys
     * of the same names, and nothing in this class changes them.
     */
    private String colorMode = "black";
    private boolean showSuccessPage = false;
    private boolean showFailPage = false;
    private boolean videoUpload = true;
    private boolean playVoice = true;
    private boolean enableCloseEyes = false;
    private String compareType = "idCard";
    /**
     * Null until the first successful requestVerifyInfo; startFaceSdk reads it for the SDK input,
     * and handleError's unknown-verification-error branch uses it to fetch the backend result.
     */
    private String orderNo;
    /**
     * Set once in onCreateSdkActivity and read only when building the SDK input.
     */
    private FaceVerifyStatus.Mode verifyMode;
    private FaceNetwork faceNetwork = new FaceNetwork();

    /**
     * 处理错误
     */
    private void handleError(WbFaceError error, boolean isLogin) {
        String message = null;
        // Code 41000 ends handling here with no tracking report, dialog or exit, so the activity
        // stays as it is.
        if (error != null && "41000".equals(error.getCode())) {
            return;
        }
        // Codes known to FaceResultCodes are reported to tracking as -300060 for a login failure
        // or -300061 for a verification failure. A retryable entry then shows a retry dialog whose
        // cancel exits with -10002; any other entry shows its message.
        if (error != null && FaceResultCodes.getEntry(error.getCode()) != null) {
            FaceResultCodes.ResultEntry resultEntry = FaceResultCodes.getEntry(error.getCode());
            String errorCode = isLogin ? "-300060" : "-300061";
            String errorDes = "WebankErrorCode : " + error.getCode() + ", Desc : "
                    + error.getDesc() + ", Reason : " + error.getReason();

            PacManHelper.eat(
                    new SWBuilder()
                            .action("EPayFaceError")
                            .errorCode(errorCode)
                            .errorDes(errorDes)
                            .build());

            if (resultEntry.retryable) {
                showRetryDialog("-10002", resultEntry.message);
                return;
            }
            message = resultEntry.message;
        } else if (!isLogin) {
            getFaceResult(orderNo);
            return;
        } else {
            // An unknown login error shows the SDK description, or a fixed fallback text when the
            // error itself is null.
            message = error == null ? "未知错误" : error.getDesc();
        }
        showMessageDialog(message);
    }

    //人脸识别reslut拉取接口
    private void getFaceResult(String orderNo) {
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        // The uuid is null when no "face" controller is registered with the router, and it is sent
        // that way.
        String uuid = controller != null ? controller.uuid : null;
        faceNetwork.fetchFaceResult(this, uuid, orderNo, new NetCallback<FetchFaceResultResp>() {
            @Override
            public void success(FragmentActivity activity, FetchFaceResultResp resp) {
                onFetchSuccess(activity, resp);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                //一些已知错误处理
                if (FaceResultCodes.isListed(response.retcode)) {
                    showRetryDialog(response.retcode, response.retdesc);
                } else {
                    showMessageDialog(response.retdesc);
                }
            }

            public void onFetchSuccess(FragmentActivity activity, FetchFaceResultResp resp) {
                // Any success response exits with "000000"; no fields of resp are read.
                exitWithResult("000000", getResources().getString(R.string.epaysdk_face_succ));
            }
        });
    }

    /**
     * 仅有一个按钮的弹窗
     *
     * @param content 文案
     */
    private void showMessageDialog(String content) {
        OnlyMessageFragment dialog = OnlyMessageFragment.newInstance(
                "-10002",
                content,
                "确定",
                null
        );
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "DialogFragment");
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, e.g. when a network callback arrives while in the background. The dialog may then
        // not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 两个按钮的弹窗
     *
     * @param content 文案
     */
    private void showRetryDialog(final String code, final String content) {
        // Left (cancel) exits with the code and text given here. Right starts over from
        // requestVerifyInfo, so a new faceId and orderNo are fetched rather than reusing the old
        // ones.
        TwoButtonDialogFragment dialog = TwoButtonDialogFragment.newInstance(content, new TwoButtonDialogFragment.ChoiceListener() {
            @Override
            public String getLeft() {
                return getString(R.string.epaystface_cancel);
            }

            @Override
            public String getRight() {

                return getString(R.string.epaystface_nextFail);
            }

            @Override
            public void leftClick() {
                exitWithResult(code, content);
            }

            @Override
            public void rightClick() {
                requestVerifyInfo();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "DialogFragment");
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        initVerifyMode();
    }

    private void initVerifyMode() {
        String checkType = getIntent().getStringExtra("checkType");
        // Only the exact extra "FaceVerifyStatus.Mode.REFLECTION" selects REFLECTION; a missing
        // extra or any other value selects ACT.
        verifyMode = "FaceVerifyStatus.Mode.REFLECTION".equals(checkType) ?
                FaceVerifyStatus.Mode.REFLECTION : FaceVerifyStatus.Mode.ACT;
    }

    /**
     * 检查是否有相机权限
     */
    @Override
    public void onClick(View v) {
        // Request code 1000 must match the checks in onSDKPermissionGranted and
        // onSDKPermissionDenied, or neither will react.
        requestSDKPermission(1000, Manifest.permission.CAMERA);
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        if (1000 == requestCode) {
            //有相机权限，调去生成WbFaceId的api；
            requestVerifyInfo();
        }
    }

    @Override
    protected void onSDKPermissionDenied(int requestCode, String failedPermission) {
        if (1000 == requestCode) {
            // A denial only shows a message; the activity does not exit, so a later click can ask
            // again.
            showMessageDialog("未获取到相机权限");
        }
    }

    private void requestVerifyInfo() {
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        String faceDetectBizType = controller != null ? controller.getBizType() : null;
        String orderId = BaseData.getBus().orderId;
        faceNetwork.requestUploadInfo(this, faceDetectBizType, orderId, new NetCallback<UploadIndifityResp>() {

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // After the default failure handling runs, the activity exits with the backend
                // code and text; this request gets no retry dialog.
                super.onUnhandledFail(activity, response);
                exitWithResult(response.retcode, response.retdesc);
            }

            @Override
            public void success(FragmentActivity activity, UploadIndifityResp resp) {
                onUploadSuccess(activity, resp);
            }

            public void onUploadSuccess(FragmentActivity activity, UploadIndifityResp resp) {
                // orderNo must be stored before startFaceSdk, because that method reads the field
                // rather than resp.orderNo.
                orderNo = resp.orderNo;
                startFaceSdk(resp);
            }
        });
    }

    public void showLoading2() {
        LoadingHandler.getInstance().showLoading(this);
    }

    public void hideLoading() {
        LoadingHandler.getInstance().dismissLoading(this);
    }

    public void startFaceSdk(UploadIndifityResp resp) {
        Bundle data = new Bundle();
        // The loading indicator shown here is hidden in both login callbacks below, success or
        // failure.
        showLoading2();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                resp.faceId,
                orderNo,
                resp.appId,
                "1.0.0",//api版本
                resp.nonce,
                resp.userId,
                resp.sign,
                verifyMode,  //刷脸动作
                resp.license
        );

        data.putSerializable("inputData", inputData);
        data.putBoolean("showSuccessPage", showSuccessPage);
        data.putBoolean("showFailPage", showFailPage);
        data.putString("colorMode", colorMode);
        data.putBoolean("videoUpload", videoUpload);
        data.putBoolean("enableCloseEyes", enableCloseEyes);
        data.putBoolean("playVoice", playVoice);
        data.putString("compareType", compareType);

        // initSdk reports only the login result asynchronously. The actual face check is started
        // only inside onLoginSuccess.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                hideLoading();

                //登录成功....不代表人脸识别成功

                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(FaceBeginWebankActivity.this, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // On success the result is fetched with the order number the SDK returns,
                        // not the stored field. On failure the error goes to handleError as a
                        // verification error. A null result shows an init-failure message.
                        if (result != null) {
                            if (result.isSuccess()) {
                                //拉取认证结果
                                getFaceResult(result.getOrderNo());
                            } else {
                                //出错需要展示相关提示，直接走报错流程
                                handleError(result.getError(), false);
                            }
                        } else {
                            showMessageDialog("初始化失败");
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(final WbFaceError error) {
                hideLoading();
                handleError(error, true);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    protected void exitWithResult(String resultCode, String resultMsg) {
        // Exits go through FaceActivityStack so the face flow ends with this code and message.
        FaceActivityStack.finishWithResult(this, resultCode, resultMsg);
    }
}
