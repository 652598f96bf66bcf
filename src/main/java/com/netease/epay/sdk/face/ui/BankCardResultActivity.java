/*
 * Runs the bank-card scan step: it asks for the camera, starts the OCR scanner and shows the
 * scanned number and card crop for the user to confirm. onCreateSdkActivity asks for camera
 * permission under code 12. A grant leads to startOcr, and the scan outcome arrives in
 * onActivityResult, which inflates the layout only on success. Failures and the confirmed result
 * go to the bankcardScan controller as BaseEvents, or the activity finishes when no controller is
 * registered. In onlyScan mode the edited number is returned directly; otherwise
 * query_card_info.htm is checked first and its AddCardNumber travels with the event.
 */
package com.netease.epay.sdk.face.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.OcrModelLoadTask;
import com.netease.epay.brick.stface.util.PrefsUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.BankScanController;
import com.netease.epay.sdk.face.net.OcrBillRequest;
import com.netease.epay.sdk.model.JsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankCardResultActivity extends SdkActivity {

    private ImageView cardImage;
    private ContentWithSpaceEditText cardNumEdit;
    private Button nextButton;

    /**
     * Looked up once, when the activity object is created. It may be null, and then every terminal
     * path just calls finish().
     */
    BankScanController scanController = (BankScanController) ControllerRouter.getController("bankcardScan");

    /**
     * The OCR number with spaces removed. It is compared with the edited text on confirm and
     * cleared at the start of every scan result.
     */
    private String recognizedCardNumber;
    /**
     * When true, the confirmed number goes straight to the controller and the step indicator is
     * hidden. Otherwise the number is first checked with the server.
     */
    private boolean onlyScan = false;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        if (getIntent() != null) {
            onlyScan = getIntent().getBooleanExtra("onlyScan", false);
        }
        // No layout is set here; the view appears only after a successful scan.
        requestSDKPermission(12, Manifest.permission.CAMERA);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected boolean checkBasicDataLost() {
        return false;
    }

    /**
     * Runs on every RESULT_OK, so each rescan inflates the layout again and binds the views and
     * the Next listener again.
     */
    private void initView() {
        int resId = R.layout.epaysdk_actv_bankcard_result;
        if (CoreData.scenes == EpayScenes.KAOLA) {
            resId = R.layout.epaysdk_actv_bankcard_result_kaola;
        }

        setContentView(resId);

        // The KAOLA layout hides the title bar subtitle. The default layout's step view, if
        // present, is hidden only in onlyScan mode.
        if (CoreData.scenes == EpayScenes.KAOLA) {
            ActivityTitleBar titleBar = findViewById(R.id.atb);
            titleBar.setSubtitleShow(false);
        } else {
            View stepView = findViewById(R.id.step_show_view);
            if (stepView != null) {
                if (onlyScan) {
                    stepView.setVisibility(View.GONE);
                }
            }
        }

        cardImage = findViewById(R.id.iv_bank_ret);
        cardNumEdit = findViewById(R.id.et_card_num);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(nextClickListener);

        DataPointWrapper sw = new SdkDataPointWrapper();
        sw.category("bankOCR").eventId("enter").label("bankOCRVerify").appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(sw.build());
    }

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataPointWrapper sw = new SdkDataPointWrapper();
            sw.category("bankOCR").eventId("confirmClicked").label("bankOCRVerify").appendAttrs("bizType", "内嵌epaysdk");
            // state is 0 when the confirmed text equals the recognized number, both without
            // spaces. For example, OCR "6222 0200" left as is gives 0, and any edit gives 1. An
            // empty recognition leaves recognizedCardNumber null, which counts as changed against
            // any non-null text.
            sw.appendAttrs("state", TextUtils.equals(recognizedCardNumber, cardNumEdit.getTextWithoutSpace()) ? "0" : "1");
            DataCollect.append(sw.build());
            if (onlyScan) {
                // 000000 marks success, and the plain card number is the event message.
                BaseEvent baseEvent = new BaseEvent("000000", cardNumEdit.getTextWithoutSpace(), BankCardResultActivity.this);
                if (scanController != null) {
                    scanController.deal(baseEvent);
                } else {
                    finish();
                }
            } else {
                queryCardInfo(cardNumEdit.getTextWithoutSpace());
            }
        }
    };

    /**
     * On success, the AddCardNumber the server returns is attached to a 000000 event carrying the
     * unencoded number. On failure, only the event is logged, and the superclass result decides
     * the rest of the failure handling.
     */
    private void queryCardInfo(final String cardno) {
        JSONObject params = new JsonBuilder().addBizType().build();
        // A null cardno sends only the bizType params, with neither encrypted nor cardNo.
        if (cardno != null) {
            String encryptedCardNo = DigestUtil.aesEncode(cardno, ControllerRouter.getTopBus());
            //以实际加密结果为准。加密前后一致代表加密失败，表示后台不需要解密。
            LogicUtil.jsonPut(params, "encrypted", !cardno.equals(encryptedCardNo));
            // cardNo always holds the encodeAes output, even when it equals the input.
            LogicUtil.jsonPut(params, "cardNo", encryptedCardNo);
        }
        HttpClient.startRequest("query_card_info.htm", params, false, BankCardResultActivity.this, new NetCallback<AddCardNumber>() {
            @Override
            public void success(FragmentActivity activity, AddCardNumber obj) {
                Map<String, String> attrs = new HashMap<>();
                attrs.put("result", "success");
                trackOcrEvent("confirmButtonClicked", attrs);
                BaseEvent baseEvent = new BaseEvent("000000", cardno, BankCardResultActivity.this);
                baseEvent.obj = obj;
                if (scanController != null) {
                    scanController.deal(baseEvent);
                } else {
                    finish();
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                Map<String, String> attrs = new HashMap<>();
                attrs.put("result", "fail");
                attrs.put("resultdesc", response.retdesc);
                trackOcrEvent("confirmButtonClicked", attrs);
                // Returning the superclass result keeps its default failure handling after the
                // log.
                return super.parseFailureBySelf(response);
            }

            @Override
            public void onResponseArrived() {
                // Runs for both success and failure.
                nextButton.setEnabled(true);
            }
        });
    }

    /**
     * A null or empty errorInfo counts as success. Otherwise the result is fail and the error text
     * is attached.
     */
    private void trackScanResult(String event, String errorInfo) {
        Map<String, String> attrs = new HashMap<>();
        if (!TextUtils.isEmpty(errorInfo)) {
            attrs.put("result", "fail");
            attrs.put("error", errorInfo);
        } else {
            attrs.put("result", "success");
        }
        attrs.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(event, "bankCardOCR", "bankCardScan", attrs);
    }

    /**
     * Accepts null. It writes into the caller's map and overwrites any bizType already there with
     * the value from CoreData.biz.
     */
    private void trackOcrEvent(String event, Map<String, String> attrs) {
        if (attrs == null)
            attrs = new HashMap<>();
        attrs.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(event, "bankCardOCR", "bankCardScanResult", attrs);
    }

    /**
     * The license path is built from the update time stored in prefs: a stored "abc" gives
     * <senseTime2 external dir>/abc#SenseTime_Ocr.lic. A missing pref or a missing file sends null
     * to the task. The intent's keeper name and OcrBillRequest as the event callback class are
     * also handed to the task.
     */
    private void startOcr() {
        String ocrLicensePath = null;
        String ocrUpdateTime = PrefsUtil.getPref(getApplicationContext(), "shared_st_ocr_lic_file_updatetime", "");
        if (!TextUtils.isEmpty(ocrUpdateTime)) {
            ocrLicensePath = FileUtil.getExternalFilePath(getApplicationContext(), "senseTime2") + File.separator + ocrUpdateTime + "#SenseTime_Ocr.lic";
        }
        if (TextUtils.isEmpty(ocrLicensePath) || !new File(ocrLicensePath).exists()) {
            ocrLicensePath = null;
        }
        String keeperName = getIntent().getStringExtra("keeper_name");
        OcrModelLoadTask task = new OcrModelLoadTask(this, 1, ocrLicensePath);
        task.setEventCallbackClass(OcrBillRequest.class);
        task.setCardKeeper(keeperName);
        task.execute();
    }


    @Override
    public void back(View view) {//标题栏返回时重新启动识别
        // The superclass back is not called, so the screen stays and a new scan begins. Its result
        // replaces the current view.
        DataPointWrapper sw = new SdkDataPointWrapper();
        sw.category("bankOCR").eventId("backButtonClicked").label("bankOCRVerify").appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(sw.build());
        startOcr();
    }

    @Override
    protected void onSDKPermissionGranted(int what) {
        super.onSDKPermissionGranted(what);
        // The request code is not checked. Code 12 is the only request this activity makes.
        startOcr();
    }

    @Override
    protected void onSDKPermissionDenied(int what, String permission) {
        super.onSDKPermissionDenied(what, permission);
        // A denial ends the step with code -104 and a message saying the app permission was not
        // granted.
        BaseEvent baseEvent = new BaseEvent("-104", "未授予App相关权限", BankCardResultActivity.this);
        if (scanController != null) {
            scanController.deal(baseEvent);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first, so a failed or empty rescan cannot leave the earlier number for the
        // confirm comparison.
        recognizedCardNumber = null;

        String errorInfo = null;
        String errorCode = null;
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The views exist only after this call. The error branches never touch them.
                initView();
                String cardImagePath;
                String card_num = data.getStringExtra("extra_card_number");
                cardImagePath = data.getStringExtra("extra_card_result_image");
                Rect cardImageRect = data.getParcelableExtra("extra_card_image_rect");
                // A null number is an error, -101. An empty number still shows the screen but
                // leaves recognizedCardNumber null.
                if (null != card_num) {
                    if (!TextUtils.isEmpty(cardImagePath) && new File(cardImagePath).exists()) {
                        // The decoded image is copied as a mutable bitmap, using ARGB_8888 when
                        // its config is unknown, and the decoded original is recycled.
                        Bitmap tempBitmap = BitmapFactory.decodeFile(cardImagePath);
                        Bitmap.Config config = tempBitmap.getConfig();
                        if (config == null) {
                            config = Bitmap.Config.ARGB_8888;
                        }
                        Bitmap cardBitmap = tempBitmap.copy(config, true);
                        tempBitmap.recycle();
                        // Stored as bottom, left, right, top, so index 0 is bottom, 1 left, 2
                        // right and 3 top.
                        int[] mRectPoint = {cardImageRect.bottom, cardImageRect.left, cardImageRect.right, cardImageRect.top};
                        int cropWidth = mRectPoint[2] - mRectPoint[1];
                        int left = mRectPoint[1];
                        int top = mRectPoint[3];
                        // Left moves out by 10 only when at least 10 is available. Top moves up by
                        // 30 only when the result stays above 0.
                        if (left >= 10) {
                            left -= 10;
                        }
                        if (top - 30 > 0) {
                            top -= 30;
                        }
                        // Worked case: a rect of left 50, top 100, right 650, bottom 480 on a
                        // 700-wide bitmap. cropWidth is 600, left becomes 40 and top 70.
                        // 40+600+20=660 fits, so 20 is added for a width of 620. Height uses the
                        // unshifted top: 480-100+60=440.
                        int widthPadding = left + cropWidth + 20 <= cardBitmap.getWidth() ? 20 : 0;

                        try {
                            Bitmap bitmap1 = Bitmap.createBitmap(cardBitmap,
                                    left, //left
                                    top, //top

                                    cropWidth + widthPadding, //裁剪宽度
                                    (mRectPoint[0] - mRectPoint[3]) + 60//裁剪高度
                            );
                            cardImage.setImageBitmap(bitmap1);
                        } catch (IllegalArgumentException e) {
                            cardImage.setVisibility(View.GONE);
                        } finally {
                            if (null != cardBitmap) {
                                cardBitmap.recycle();
                            }
                        }

                        // The temporary scan image is deleted whether or not the crop worked.
                        new File(cardImagePath).delete();
                    } else {
                        cardImage.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(card_num)) {
                        recognizedCardNumber = card_num.replaceAll(" ", "").trim();
                    }
                    cardNumEdit.setText(card_num);
                } else {
                    errorCode = "-101";
                    errorInfo = getString(R.string.epaysdk_ocr_bank_num_null);
                }

                break;
            case Activity.RESULT_CANCELED: //用户主动点击返回键取消
                errorCode = "-100";
                errorInfo = "用户手动退出该业务";
                break;
            default: //证照OCR过程中异常导致的中间态。
                Watch.Builder ob = new SWBuilder();
                // Unexpected result codes are also reported to the monitoring channel. The code
                // itself becomes the error code, so resultCode 5 gives "5".
                ob.action("EPayOCRError").errorCode(String.valueOf(resultCode)).errorDes("bankCardOCRError");
                PacManHelper.eat(ob.build());
                errorCode = String.valueOf(resultCode);
                errorInfo = getString(R.string.epaysdk_ocr_sdk_error_desc, resultCode);
        }
        // Every outcome is tracked before the branch below decides whether to leave.
        trackScanResult("scanResult", errorInfo);
        if (errorInfo != null) {//errorInfo为null表示识别成功
            // On success no event is sent, and the screen waits for the user to confirm.
            BaseEvent baseEvent = new BaseEvent(errorCode, errorInfo, BankCardResultActivity.this);
            if (scanController != null) {
                scanController.deal(baseEvent);
            } else {
                finish();
            }
        }
    }
}
