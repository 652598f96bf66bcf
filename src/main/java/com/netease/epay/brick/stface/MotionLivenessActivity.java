/*
 * Runs the interactive face-motion liveness screen. onCreate reads difficulty, motion sequence,
 * threshold and timeout from the intent, builds one step per motion, sizes the preview and
 * overlay, starts InteractiveLivenessApi with the listener and builds the front camera. The
 * listener then drives the UI: it shows status tips, starts the sequence once the face is aligned,
 * advances the step display per motion, and routes the outcome to successExit or
 * failWithResultCode. Failure and back-press dialogs are guarded by mDialogShowFlag. Retrying goes
 * through rebegin, and leaving goes through finishFace, which subclasses provide along with
 * dataCollect.
 */
package com.netease.epay.brick.stface;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.brick.stface.j.SenseCamera;
import com.netease.epay.brick.stface.k.StepsFragment;
import com.netease.epay.brick.stface.l.StepItem;
import com.netease.epay.brick.stface.util.AudioPlayer;
import com.netease.epay.brick.stface.util.Base64Encoder;
import com.netease.epay.brick.stface.util.ErrorMessages;
import com.netease.epay.brick.stface.util.JsonUtil;
import com.netease.epay.brick.stface.util.ModelFileManager;
import com.netease.epay.brick.stface.view.AbstractOverlayView;
import com.netease.epay.brick.stface.view.DialogHolder;
import com.netease.epay.brick.stface.view.SenseCameraPreview;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceOcclusion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class MotionLivenessActivity extends AbstractLivenessActivity {
    protected DialogHolder mDialogHolder;
    /**
     * Set while a failure or back-press dialog is open, so failWithResultCode and onBackPressed
     * return early; only the retry and cancel-back actions clear it, after calling rebegin.
     */
    protected boolean mDialogShowFlag;
    /**
     * Receives InteractiveLivenessApi callbacks once registered by the init call in onCreate; its
     * handlers update the shared mStartInputData, mCurrentMotionIndex and view fields.
     */
    private OnLivenessListener mLivenessListener = new OnLivenessListener() {
        // Time of the last tip update, in elapsedRealtime milliseconds, used to throttle
        // onStatusUpdate.
        private long lastStatusTime;

        @Override
        public void onInitialized() {
            mStartInputData = true;
            Map<String, String> map = new HashMap<>();
            map.put("result", "success");
            dataCollect("initFaceDetectResult", map);
        }

        @Override
        public void onError(ResultCode api_code) {
            mStartInputData = false;
            failWithResultCode(api_code, null);
        }

        @Override
        public void onStatusUpdate(int status,FaceOcclusion faceOcclusion,int distance) {
            // Non-zero statuses within 300 ms of the last update are dropped, but status 0 always
            // passes; e.g. after an update at 1000 ms, status 2 at 1200 ms is ignored and at 1350
            // ms is shown.
            if ((SystemClock.elapsedRealtime() - lastStatusTime < 300L) && status != 0) {
                return;
            }
            // status 3: the face is occluded; occlusion state 2: the part is covered
            if (3 == status){
                // showSplit tracks whether a part is already listed, so the separator goes before
                // the nose and mouth entries only when something precedes them.
                boolean showSplit = false;
                StringBuffer warn = new StringBuffer();
                if (faceOcclusion.getBrowOcclusionState() == 2){
                    showSplit = true;
                    warn.append(getString(StringRes.epaystface_common_covered_brow));
                }
                if (faceOcclusion.getEyeOcclusionState() == 2){
                    showSplit = true;
                    warn.append(getString(StringRes.epaystface_common_covered_eye));
                }
                if (faceOcclusion.getNoseOcclusionState() == 2){
                    warn.append(showSplit ? "、" : "");
                    showSplit = true;
                    warn.append(getString(StringRes.epaystface_common_covered_nose));
                }
                if (faceOcclusion.getMouthOcclusionState() == 2){
                    warn.append(showSplit ? "、" : "");
                    warn.append(getString(StringRes.epaystface_common_covered_mouth));
                }
                mTipsView.setText(getString(StringRes.epaystface_common_face_covered, warn.toString()));
            }else {
                // Distance is checked before status: -1 and 1 give the too-close and too-far tips,
                // otherwise status 0 shows detecting and any other status shows tracking lost.
                if (distance == -1) {
                    mTipsView.setText(StringRes.epaystface_common_face_too_close);
                } else if (distance == 1) {
                    mTipsView.setText(StringRes.epaystface_common_face_too_far);
                } else {
                    mTipsView.setText(status == 0 ? StringRes.epaystface_common_detecting : StringRes.epaystface_common_tracking_missed);
                }
            }
            lastStatusTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onAligned() {
            // Switches the mask to the highlight colour. This start call is the one that passes
            // the configured sequence; the earlier calls pass null.
            mOverlayView.setMaskPathColor(mOverlayView.getResources().getColor(ColorRes.epaystface_common_interaction_ginger_yellow));
            mTipsView.setText(null);
            InteractiveLivenessApi.start(mSequences,mDifficulty);
        }

        @Override
        public void onMotionSet(int index,int total) {
            // Marks step index as current and index - 1 as completed; e.g. index 2 marks step 2
            // current and step 1 done, since step 0 was completed on the previous call.
            mCurrentMotionIndex = index;
            mMotionStepControlFragment.setStepState(mCurrentMotionIndex, StepItem.StepType.STEP_CURRENT);

            if (mCurrentMotionIndex > 0) {
                mMotionStepControlFragment.setStepState(mCurrentMotionIndex - 1, StepItem.StepType.STEP_COMPLETED);
            }

            // The index from the API indexes mSequences directly, so the step list built in
            // onCreate must keep the same order.
            mTipsView.setText(getMotionDescription(mSequences[mCurrentMotionIndex]));

            if (mIsVoiceOn) {
                AudioPlayer.getInstance().playNoticeSound(MotionLivenessActivity.this, mSequences[mCurrentMotionIndex]);

            }
        }

        @Override
        public void onOnlineCheckBegin() {
            // Input is stopped while the result is checked online, and any motion prompt is
            // silenced.
            mStartInputData = false;
            if (mIsVoiceOn) {
                AudioPlayer.getInstance().stopPlaying();

            }
        }

        @Override
        public void onDetectOver(ResultCode result_code,int imageCode,String message, byte[] imagesArg, List images) {
            // Input stops before either exit path, whatever the result code.
            mStartInputData = false;
            if (ResultCode.OK == result_code) {
                successExit(message, imagesArg, images);
            } else {
                failWithResultCode(result_code, message);
            }
        }
    };
    protected abstract void dataCollect(String module, String event, Map<String, String> params);

    /**
     * Uses "faceDetect" as the module for all screen-level events.
     */
    protected void dataCollect(String event, Map<String, String> params) {
        dataCollect("faceDetect", event, params);
    }

    /**
     * Sets the view to full screen width and a 3:4 height, e.g. 1080 wide gives 1440 high,
     * matching the portrait shape of the 640x480 preview.
     */
    private void setPreviewSet(View view) {
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        linearParams.width = screenWidth;
        linearParams.height = screenWidth * 4 / 3;
        view.setLayoutParams(linearParams);
    }

    protected abstract void finishFace(String code, String message, String finalData);

    @Override
    public void finish() {
        // The guard makes repeated calls do nothing, for example when onPause calls finish after
        // an exit path has already finished.
        if (!isFinishing()) {
            super.finish();
        }
    }

    @Override
    public void failExit(String code, String msg) {
        // A null code defaults to "-202". Code "-200", or the message sent by the back-press
        // confirm action, finishes at once with no dialog; any other failure waits for the user to
        // confirm.
        if (code == null) {
            code = "-202";
        }
        AudioPlayer.getInstance().stopPlaying();
        if ("-200".equals(code) || "手动取消".equals(msg)) {
            if (!isFinishing()) {
                finishFace(code, msg, null);
            }
        } else {
            showSingleButtonDialog(code, msg, getString(StringRes.epaystface_confirm));
        }
    }


    @Override
    public void failWithResultCode(ResultCode result_code, String msg) {
        AudioPlayer.getInstance().stopPlaying();
        // The code and the notice are what the user sees and what finishFace receives, while
        // onlyRealErrorNotice is used only in the reported "code&notice" description.
        final String errorCode = ErrorMessages.getErrorCode(result_code);
        final String notice = getMapErrorNotice(result_code);
        final String onlyRealErrorNotice = getRealErrorNotice(result_code);
        HashMap<String, String> detectResult = new HashMap<>();
        detectResult.put("result", "fail");
        detectResult.put("resultdesc", errorCode + "&" + onlyRealErrorNotice);
        dataCollect("livingDetectResult", detectResult);
        // The failure is reported even while a dialog is open; only a second dialog is suppressed.
        if (mDialogShowFlag) {
            return;
        }
        // Recoverable failures offer a retry (reported as state 2), which restarts via rebegin, or
        // a cancel (state 1), which finishes with the error; other failures get one confirm
        // button.
        if (ErrorMessages.isRecoverable(result_code)) {
            mDialogHolder.showRetryDialog(notice, new Runnable() {
                @Override
                public void run() {
                    Map<String,String> map = new HashMap<>();
                    map.put("state","2");
                    dataCollect("failPop","tryAgain",map);
                    rebegin();
                    mDialogShowFlag = false;
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Map<String,String> map = new HashMap<>();
                    map.put("state","1");
                    dataCollect("failPop","cancel",map);
                    finishFace(errorCode, notice, null);
                }
            });
        } else {
            showSingleButtonDialog(errorCode, notice, getString(StringRes.epaystface_confirm));
        }
        // Set after either dialog is shown, so later failures and back presses are ignored until
        // the dialog is dealt with.
        mDialogShowFlag = true;
    }

    @Override
    public void onBackPressed() {
        // Detection is cancelled and input stopped before asking, so no result arrives while the
        // dialog is open; staying restarts through rebegin, and leaving goes through failExit with
        // "-200", which finishes without another dialog.
        if (mDialogShowFlag) {
            return;
        }
        dataCollect("backButtonClicked",null);
        InteractiveLivenessApi.cancel();
        AudioPlayer.getInstance().stopPlaying();
        mStartInputData = false;
        mDialogHolder.showTwoButtonDialog(null, "当前操作会退出人脸识别流程，是否确定？", new Runnable() {
            @Override
            public void run() {
                dataCollect("cancelGoBack",null);
                rebegin();
                mDialogShowFlag = false;
            }
        }, new Runnable() {
            @Override
            public void run() {
                dataCollect("confirmGoBack",null);
                failExit("-200", "手动取消");
            }
        });
        mDialogShowFlag = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.epaystface_activity_liveness_motion);
        // Defaults used when there is no intent or an extra is missing: difficulty 2, threshold
        // 0.95, timeout 10.
        int[] sequences = null;
        float hackThreshold = 0.95F;
        long detectTimeout = 10L;
        Intent intent = getIntent();
        if (intent != null) {
            mDifficulty = intent.getIntExtra("extra_difficulty", 2);
            sequences = intent.getIntArrayExtra("extra_sequences");
            hackThreshold = intent.getFloatExtra("extra_hackThreshold", 0.95F);
            detectTimeout = intent.getLongExtra("extra_detectTimeout", 10L);
        }
        // A missing or empty sequence extra leaves mSequences as it was.
        if (sequences != null && sequences.length > 0) {
            mSequences = sequences;
        }

        // Builds one undone step per motion, in sequence order, so onMotionSet's index addresses
        // the matching step.
        for (int mSequence : mSequences) {
            mCurrentStepBeans.add(new StepItem(getMotionName(mSequence), StepItem.StepType.STEP_UNDO));
        }

        // The on-screen back button takes the same guarded path as the system back key.
        findViewById(IdRes.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotionLivenessActivity.this.onBackPressed();
            }
        });
        final View btnVoice = findViewById(IdRes.btn_voice);
        btnVoice.setBackgroundResource(mIsVoiceOn ? DrawableRes.epaystface_icon_sound_on : DrawableRes.epaystface_icon_sound_off);
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsVoiceOn = !mIsVoiceOn;
                v.setBackgroundResource(mIsVoiceOn ? DrawableRes.epaystface_icon_sound_on : DrawableRes.epaystface_icon_sound_off);
                // Turning voice on replays the prompt only while a motion is active; after rebegin
                // the index is -1, so it stops playback instead.
                if (mIsVoiceOn && 0 <= mCurrentMotionIndex && mCurrentMotionIndex < mSequences.length) {
                    AudioPlayer.getInstance().playNoticeSound(MotionLivenessActivity.this, mSequences[mCurrentMotionIndex]);
                } else {
                    AudioPlayer.getInstance().stopPlaying();
                }
            }
        });

        mTipsView = (TextView) findViewById(IdRes.tips);

        mOverlayView = (AbstractOverlayView) findViewById(IdRes.overlay_interactive);
        mCameraPreviewView = (SenseCameraPreview) findViewById(IdRes.camera_preview);
        // Both views get identical sizes so the overlay mask lines up with the camera image.
        setPreviewSet(mOverlayView);
        setPreviewSet(mCameraPreviewView);
        mMotionStepControlFragment = StepsFragment.newInstance();
        mMotionStepControlFragment.setSteps(mCurrentStepBeans);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the fragment be added even if the activity state was
        // already saved.
        fragmentTransaction.replace(IdRes.layout_motion_steps, mMotionStepControlFragment, "MotionStep");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
        // Threshold and timeout are set after init and before the first start, which passes no
        // sequence; the configured sequence follows in onAligned.
        InteractiveLivenessApi.init(this,"YOUR_API_KEY","YOUR_API_SECRET",ModelFileManager.licensePath
                ,ModelFileManager.smallFaceModelPath,ModelFileManager.alignModelPath,ModelFileManager.livenessModelPath
        ,mLivenessListener);
        InteractiveLivenessApi.setThreshold(hackThreshold);
        InteractiveLivenessApi.setDetectTimeout(detectTimeout);
        InteractiveLivenessApi.start(null,mDifficulty);

        SenseCamera.CameraBuilder builder = new SenseCamera.CameraBuilder(MotionLivenessActivity.this);
        builder.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        builder.setPreviewSize(640, 480);
        mSenseCamera = builder.build();

        // Input stays off until onInitialized turns it on.
        mStartInputData = false;
        mDialogHolder = new DialogHolder(this);
        dataCollect("enter",null);
    }

    /**
     * Pairs images with motions by position, so images beyond the sequence length are dropped.
     * Types 0 to 3 map to their JSON keys, and any other type is skipped.
     */
    protected JSONObject getLivenessImgs(List<byte[]> images) {
        JSONObject data = new JSONObject();
        for (int i = 0; i < images.size(); i++) {
            if (mSequences.length <= i) {
                break;
            }
            // motion types: 0 blink, 1 open mouth, 2 head shaking, 3 head nodding
            switch (mSequences[i]) {
            case 0:
                JsonUtil.putSafely(data, "blinkImg", Base64Encoder.encode(images.get(i)));
                break;
            case 1:
                JsonUtil.putSafely(data, "openMouthImg", Base64Encoder.encode(images.get(i)));
                break;
            case 2:
                JsonUtil.putSafely(data, "headShakeImg", Base64Encoder.encode(images.get(i)));
                break;
            case 3:
                JsonUtil.putSafely(data, "nodImg", Base64Encoder.encode(images.get(i)));
                break;
            default:
                break;
            }
        }
        return data;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends the flow; there is no resume path.
        finish();
    }

    /**
     * Cancels and restarts detection from the start: the index goes back to -1, steps reset, the
     * mask returns to gray and views are shown again. Callers clear mDialogShowFlag themselves
     * afterwards.
     */
    public void rebegin() {
        InteractiveLivenessApi.cancel();
        mCurrentMotionIndex = -1;
        mMotionStepControlFragment.resetSteps();
        mTipsView.setText(null);
        mOverlayView.setMaskPathColor(mOverlayView.getResources().getColor(ColorRes.epaystface_common_interaction_light_gray));
        AudioPlayer.getInstance().stopPlaying();
        mCameraPreviewView.setVisibility(View.VISIBLE);
        mOverlayView.setVisibility(View.VISIBLE);
        InteractiveLivenessApi.start(null,mDifficulty);
        mStartInputData = true;
    }

    protected void showSingleButtonDialog(final String errorCode, final String msg, final String buttonTitle) {
        // The single button always ends the flow, passing the same code and message to finishFace,
        // and is reported as failPop/tryAgain with state 1.
        mDialogHolder.showSingleButtonDialog(errorCode, msg, buttonTitle, new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("state", "1");
                dataCollect("failPop", "tryAgain", map);
                finishFace(errorCode,msg,null);
            }
        });
    }
}
