/*
 * Runs a camera-driven interactive liveness check: it feeds preview frames into
 * InteractiveLivenessApi and leaves success and failure handling to subclasses. onResume attaches
 * mSenseCamera to mCameraPreviewView and registers this activity as the frame callback.
 * onPreviewFrame then forwards each frame, with a face bound derived from the overlay mask, but
 * only while mStartInputData is true. onPause undoes this: it clears the flag, releases the
 * liveness API, stops audio and releases the camera. Subclasses must assign the view, overlay and
 * camera fields before onResume, and nothing here sets mStartInputData to true.
 */
package com.netease.epay.brick.stface;

import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.j.CameraErrorListener;
import com.netease.epay.brick.stface.j.SenseCamera;
import com.netease.epay.brick.stface.k.StepsFragment;
import com.netease.epay.brick.stface.l.StepItem;
import com.netease.epay.brick.stface.util.AudioPlayer;
import com.netease.epay.brick.stface.util.ErrorMessages;
import com.netease.epay.brick.stface.view.AbstractOverlayView;
import com.netease.epay.brick.stface.view.SenseCameraPreview;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractLivenessActivity extends FragmentActivity
        implements Camera.PreviewCallback, CameraErrorListener {
    protected final List<StepItem> mCurrentStepBeans = new ArrayList<>();
    protected boolean mIsVoiceOn = true;
    protected int mDifficulty = 2;
    // 0 眨眼, 1 张嘴, 3 点头, 2 摇头
    protected int[] mSequences = {0, 1, 3, 2};
    protected int mCurrentMotionIndex = -1;
    /**
     * Gate checked at the top of onPreviewFrame. onPause resets it to false, so input has to be
     * enabled again after each resume before frames reach the liveness API.
     */
    protected boolean mStartInputData = false;
    protected TextView mTipsView = null;
    protected AbstractOverlayView mOverlayView = null;
    protected SenseCameraPreview mCameraPreviewView = null;
    protected SenseCamera mSenseCamera = null;
    protected StepsFragment mMotionStepControlFragment;

    /**
     * Called here with code "-203" and one fixed message, both when the camera reports an error
     * and when camera setup in onResume throws.
     */
    public abstract void failExit(String errorCode, String errorMessage);
    public abstract void failWithResultCode(ResultCode resultCode, String errorMessage);
    public abstract void successExit(String errorCode, byte[] bestImage, List<byte[]> imageList);

    /**
     * Maps a motion id (the codes used in mSequences) to its description string: 0 blink, 1 mouth,
     * 2 yaw, 3 nod. Any other id yields null, which callers must handle.
     */
    protected String getMotionDescription(int id) {
        switch (id) {
            case 0:
                return getResources().getString(StringRes.epaystface_common_blink_description);
            case 1:
                return getResources().getString(StringRes.epaystface_common_mouth_description);
            case 2:
                return getResources().getString(StringRes.epaystface_common_yaw_description);
            case 3:
                return getResources().getString(StringRes.epaystface_common_nod_description);
            default:
                return null;
        }
    }

    /**
     * Same id mapping as getMotionDescription, but returns the short tag string; unknown ids also
     * give null.
     */
    protected String getMotionName(int id) {
        switch (id) {
            case 0:
                return getResources().getString(StringRes.epaystface_common_blink_tag);
            case 1:
                return getResources().getString(StringRes.epaystface_common_mouth_tag);
            case 2:
                return getResources().getString(StringRes.epaystface_common_yaw_tag);
            case 3:
                return getResources().getString(StringRes.epaystface_common_nod_tag);
            default:
                return null;
        }
    }

    protected String getRealErrorNotice(ResultCode resultCode) {
        return ErrorMessages.getCommonErrorMessage(this, resultCode);
    }

    /**
     * Returns the mapping message for the ResultCode, while getRealErrorNotice returns the common
     * message for the same code.
     */
    protected String getMapErrorNotice(ResultCode resultCode) {
        return ErrorMessages.getMappingErrorMessage(this, resultCode);
    }

    @Override
    public void onCameraError() {
        failExit("-203", "\u6253\u5f00\u76f8\u673a\u51fa\u9519");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21, content draws under a transparent status bar. Translucency is cleared so
        // that setStatusBarColor takes effect, and the layout flags extend the view hierarchy
        // under the bar while keeping insets stable.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // On API 23 and above, the navigation bar's translucent flag is cleared as well and the
        // status bar settings are applied again.
        if (Build.VERSION.SDK_INT >= 23) {
            final Window window = this.getWindow();
            final int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            window.clearFlags(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared first, so a preview frame delivered during teardown returns early instead of
        // calling inputData after release.
        mStartInputData = false;
        InteractiveLivenessApi.release();
        AudioPlayer.getInstance().stopPlaying();

        mCameraPreviewView.stopCamera();
        mCameraPreviewView.releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception here, including one from a null mSenseCamera or preview view, ends in
        // failExit with the same code as onCameraError.
        try {
            mCameraPreviewView.setOnCameraErrorCallback(this);
            mCameraPreviewView.setCamera(mSenseCamera);
            mSenseCamera.setPreviewCallback(this);
        } catch (Exception e) {
            failExit("-203", "\u6253\u5f00\u76f8\u673a\u51fa\u9519");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mStartInputData) {
            return;
        }

        // The whole preview view, in view coordinates, is mapped into frame coordinates by
        // toPreviewRect and passed to inputData as its rectangle argument.
        int viewWidth = mCameraPreviewView.getWidth();
        int viewHeight = mCameraPreviewView.getHeight();
        // 将预览控件区域换算为画面中的区域
        Rect rectValue = mCameraPreviewView.toPreviewRect
                (new Rect(0, 0, viewWidth, viewHeight));

        // 这里根据遮罩区域计算出人脸检测框并传给算法
        Rect boundsRecommendValue = mOverlayView.getMaskBounds();
        // Without mask bounds, the frame is not passed on at all.
        if (boundsRecommendValue != null) {
            int visualCameraWidth = mSenseCamera.getPreviewSize().getWidth();
            int visualCameraHeight = mSenseCamera.getPreviewSize().getHeight();

            // The bound uses the mask centre and three eighths of its width in integer maths. A
            // mask Rect(100, 200, 500, 600) gives centre (300, 400) and 400 * 3 / 8 = 150. Width
            // 401 also gives 150, because the division truncates. The result then goes through
            // toPreviewBoundInfo, mirroring the toPreviewRect step above.
            BoundInfo boundInfoValue = new BoundInfo(boundsRecommendValue.centerX(),
                    boundsRecommendValue.centerY(), (boundsRecommendValue.width() * 3) / 8);
            boundInfoValue = mCameraPreviewView.toPreviewBoundInfo(boundInfoValue);

            // Frame size comes from the camera's preview size, not the view, and rotation comes
            // from the camera. The data is declared NV21, the default format of Camera preview
            // callbacks.
            InteractiveLivenessApi.inputData(data, PixelFormat.NV21,
                    new Size(visualCameraWidth, visualCameraHeight), rectValue, true,
                    mSenseCamera.getRotationDegrees(), boundInfoValue);
        }
    }

}
