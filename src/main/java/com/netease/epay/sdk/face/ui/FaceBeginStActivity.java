/*
 * Prepares and launches liveness face capture. On create it parses difficulty, action sequence,
 * timeout and threshold from intent strings, then prepares model files on a background thread.
 * Next is enabled only once the models are ready. On failure a dialog reports whether the license
 * or the model is missing, and its button ends the face flow. Next requests storage and camera
 * under code 12, and a grant opens FaceRecognizeStActivity with the parsed values as typed extras.
 */
package com.netease.epay.sdk.face.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.epay.brick.stface.util.ErrorMessages;
import com.netease.epay.brick.stface.util.ModelFileManager;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.dialog.FaceDialogPresenter;
import com.netease.epay.sdk.face.session.FaceActivityStack;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class FaceBeginStActivity extends FaceBaseActivity implements View.OnClickListener {

    private int difficulty;
    private int[] sequences;
    private long detectTimeout;
    private float hackThreshold;

    /**
     * Written on the background thread and read in the runnable posted to the UI thread.
     */
    private boolean modelReady;

    /**
     * 解析活体检测动作难度参数
     */
    private int parseDifficulty() {
        // Case is ignored, so "hard" gives 3. A missing or unrecognized value gives 2, the same as
        // NORMAL.
        int dificulty = 2;
        String difficultyStr = getIntent().getStringExtra("extra_difficulty");
        if (difficultyStr != null) {
            difficultyStr = difficultyStr.toUpperCase();
        }
        if ("EASY".equals(difficultyStr)) {
            dificulty = 1;
        } else if ("NORMAL".equals(difficultyStr)) {
            dificulty = 2;
        } else if ("HARD".equals(difficultyStr)) {
            dificulty = 3;
        } else if ("HELL".equals(difficultyStr)) {
            dificulty = 4;
        }
        return dificulty;
    }

    /**
     * 解析用户自定义的动作序列
     */
    private int[] parseSequences() {
        String sequences = getIntent().getStringExtra("extra_sequences");
        // Per the mapping below, the default is openMouth followed by nod.
        int[] seqDefault = {1, 3};
        if (!TextUtils.isEmpty(sequences)) {
            String[] sequenceArr = sequences.split(",");
            int[] seqArr = new int[sequenceArr.length];
            for (int i = 0; i < sequenceArr.length; ++i) {
                String seq = sequenceArr[i];
                // Names match exactly and are not trimmed. "blink,nod" gives {0,3}, but "blink,
                // nod" or "blink,smile" returns the default {1,3} for the whole list.
                switch (seq) {
                    case "blink":
                        seqArr[i] = 0;
                        break;
                    case "headShake":
                        seqArr[i] = 2;
                        break;
                    case "openMouth":
                        seqArr[i] = 1;
                        break;
                    case "nod":
                        seqArr[i] = 3;
                        break;
                    default:
                        return seqDefault;
                }
            }

            return seqArr;
        } else {
            return seqDefault;
        }
    }

    /**
     * 解析动作超时时间
     */
    private void parseDetectTimeout() {
        // A missing or unparsable value gives 10. No range check is made, so 0 or negatives pass
        // through.
        String detectTimeoutStr = getIntent().getStringExtra("extra_detectTimeout");
        if (!TextUtils.isEmpty(detectTimeoutStr)) {
            try {
                detectTimeout = Long.parseLong(detectTimeoutStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                detectTimeout = 10;
            }
        } else {
            detectTimeout = 10;
        }
    }

    /**
     * 解析动作阈值
     */
    private void parseHackThreshold() {
        // A missing or unparsable value gives 0.95. No range check is made.
        String hackThresholdStr = getIntent().getStringExtra("extra_hackThreshold");
        if (!TextUtils.isEmpty(hackThresholdStr)) {
            try {
                hackThreshold = Float.parseFloat(hackThresholdStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                hackThreshold = 0.95f;
            }
        } else {
            hackThreshold = 0.95f;
        }
    }


    /**
     * 打开人脸采集界面
     */
    private void startFaceRecognize() {
        // The same keys that arrived as strings are sent out as int, int[], long and float.
        Bundle faceParam = new Bundle();
        faceParam.putInt("extra_difficulty", difficulty);
        faceParam.putIntArray("extra_sequences", sequences);
        faceParam.putLong("extra_detectTimeout", detectTimeout);
        faceParam.putFloat("extra_hackThreshold", hackThreshold);
        Intent intent = new Intent(FaceBeginStActivity.this, FaceRecognizeStActivity.class);
        intent.putExtras(faceParam);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNext) {
            // Both permissions are requested under code 12.
            trackIdenVerifyEvent("beginDetect", null);
            requestSDKPermission(12, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);

        // Without an intent, the fields keep Java defaults (0, null, 0, 0.0) instead of the parse
        // fallbacks.
        if (getIntent() != null) {
            difficulty = parseDifficulty();
            sequences = parseSequences();
            parseDetectTimeout();
            parseHackThreshold();
        }

        // Disabled until model preparation reports success.
        setNextEnabled(false);
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                modelReady = ModelFileManager.prepareModels(getApplicationContext());//在子线程中准备模型文件

                // The result is handled on the UI thread, since it changes views and shows a
                // dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (modelReady) {
                            setNextEnabled(true);
                        } else {
                            setNextEnabled(false);

                            // A missing license takes precedence over a missing model as the
                            // reported error.
                            ResultCode code = ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND;
                            if (!ModelFileManager.isLicenseReady()) {
                                code = ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
                            }
                            final String title = ErrorMessages.getErrorCode(code);
                            final String message = ErrorMessages.getMappingErrorMessage(FaceBeginStActivity.this, code);
                            String ok = getResources().getString(R.string.epaysdk_ok);
                            FaceDialogPresenter presenter = new FaceDialogPresenter(FaceBeginStActivity.this);
                            // The only button logs the failure and closes the face flow with this
                            // error's title and message.
                            presenter.showSingleButtonDialog(title, message, ok, new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> attributes = new HashMap<>();
                                    attributes.put("state", "1");
                                    trackFaceEvent("failPop", "tryAgain", attributes);

                                    FaceActivityStack.finishWithResult(FaceBeginStActivity.this, title, message);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onSDKPermissionGranted(int what) {
        super.onSDKPermissionGranted(what);
        // Only code 12, the request made from onClick, opens the capture screen.
        if (12 == what) {
            startFaceRecognize();
        }
    }
}
