/*
 * Shows the result screen after a face verification attempt and turns the user's next action into
 * one outcome. onCreate copies the outcome fields from the arguments bundle. initViews picks a
 * local-error, success or failure layout, and onResume installs a back-key handler. Back, exit and
 * complete each build a WbFaceVerifyResult from the stored fields, hand it to the SDK singleton's
 * result listener when one is set, and finish the activity. Retry instead raises the SDK's retry
 * count and shows the capture fragment for the current compare mode. The verifyFinished flag lets
 * only the first of these actions take effect.
 */
package com.webank.facelight.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wbcf.res.exports.ColorExports;
import wbcf.res.exports.DrawableExports;
import wbcf.res.exports.IdExports;
import wbcf.res.exports.LayoutExports;
import wbcf.res.exports.StringExports;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.normal.tools.WLogger;

/**
 * Its state is filled once from the fragment arguments and then read by the view setup and by the
 * action handlers.
 */
public class FaceResultFragment extends BaseFragment {

    private ImageView successImage;
    private ImageView failImage;
    private TextView tipText;
    private TextView retryButton;
    private TextView exitButton;
    private TextView completeButton;
    private TextView reasonText;
    private TextView reason2Text;
    private TextView reason3Text;
    private LinearLayout reasonLayout;
    /**
     * True when the failure happened on the device. It takes precedence over uploadVerifySuccess
     * both when choosing the view and when reporting the error.
     */
    private boolean localError;
    /**
     * True when upload and comparison succeeded. It counts as success only while localError is
     * false.
     */
    private boolean uploadVerifySuccess;
    /**
     * Set by the first back, exit, complete or retry action, so later actions are ignored and this
     * fragment calls the listener at most once.
     */
    private boolean verifyFinished;
    /**
     * Message for local errors. It is shown as the reason and reported as the error description.
     */
    private String showMsg;
    /**
     * Outside local errors, "51100" and "51200" are treated as network failures and any other code
     * as a server error.
     */
    private String faceCode;
    /**
     * Split on ';' into up to three reason lines for display, and always reported as the error
     * reason.
     */
    private String faceMsg;
    private String sign;
    /**
     * The value "0" hides the retry button and restyles exit as the single quit button.
     */
    private String isRetry;
    private String liveRate;
    private String similarity;
    /**
     * Passed to the listener only on the complete-button path.
     */
    private String userImageString;
    /**
     * SDK singleton that holds the result listener, order number, retry count and compare mode,
     * which are shared with the other verification screens.
     */
    private WbCloudFaceVerifySdk verifySdk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifySdk = WbCloudFaceVerifySdk.getInstance();
        // Without arguments the flags stay false and the strings stay null, which sends initViews2
        // to the failure view.
        if (getArguments() != null) {
            Bundle arge = getArguments();
            uploadVerifySuccess = arge.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            localError = arge.getBoolean("faceLocalError");
            showMsg = arge.getString("faceShowMsg");
            arge.getInt("errorCode");
            faceCode = arge.getString("faceCode");
            faceMsg = arge.getString("faceMsg");
            sign = arge.getString("sign");
            liveRate = arge.getString("liveRate");
            // The key is read exactly as spelled here, so the sender must use the same spelling.
            similarity = arge.getString("similiraty");
            isRetry = arge.getString("isRetry");
            userImageString = arge.getString("userImageString");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Installed on each resume because the listener is attached to the fragment's root view,
        // which only exists once the view is created.
        registerBackKeyListener();
    }

    @Override
    public void initViews() {
        // The result layout must be added before initViews2 looks up its child views.
        addContentLayout(LayoutExports.wbcf_verify_result_layout);
        hideTitleBar();
        initViews2();
    }

    private void registerBackKeyListener() {
        final View contentView = getView();
        // The root view must be focusable and hold focus to receive key events; otherwise the back
        // key never reaches this listener.
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one back press is handled once, and returning true
                // consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!verifyFinished) {
                        verifyFinished = true;
                        // Success is reported only when the upload verified and no local error was
                        // recorded. The result carries no error and no user image.
                        if (uploadVerifySuccess && !localError) {
                            verifySdk.setIsFinishedVerify(true);
                            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                                WbFaceVerifyResult result = new WbFaceVerifyResult();
                                result.setIsSuccess(true);

                                result.setOrderNo(verifySdk.getOrderNo());
                                result.setSign(sign);
                                result.setLiveRate(liveRate);
                                result.setSimilarity(similarity);

                                result.setError(null);

                                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
                            }

                            if (getActivity() == null) {
                                return true;
                            }
                        } else {

                            if (getActivity() == null) {
                                return true;
                            }
                            // Marks the verification finished in the SDK even when no listener is
                            // registered.
                            verifySdk.setIsFinishedVerify(true);
                            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                                WbFaceVerifyResult result = new WbFaceVerifyResult();
                                result.setIsSuccess(false);

                                result.setOrderNo(verifySdk.getOrderNo());
                                result.setSign(sign);
                                result.setLiveRate(liveRate);
                                result.setSimilarity(similarity);
                                WbFaceError error = new WbFaceError();
                                // Local errors use the native-process domain with showMsg as the
                                // description. "51100" and "51200" get the network domain and a
                                // generic localized description. Any other code is reported as a
                                // server error with faceMsg as the description.
                                if (localError) {
                                    error.setDomain("WBFaceErrorDomainNativeProcess");
                                    error.setCode(faceCode);
                                    error.setDesc(showMsg);
                                } else if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                                    error.setDomain("WBFaceErrorDomainCompareNetwork");
                                    error.setCode(faceCode);
                                    error.setDesc(loadString(StringExports.wbcf_request_fail));
                                } else {
                                    error.setDomain("WBFaceErrorDomainCompareServer");
                                    error.setCode(faceCode);
                                    error.setDesc(faceMsg);
                                }
                                // faceMsg is the reason in every domain, including local errors.
                                error.setReason(faceMsg);
                                result.setError(error);
                                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
                            }
                        }
                        // Ends the whole verification activity after reporting, whichever outcome
                        // was sent.
                        getActivity().finish();
                        return true;
                    }
                }
                // Other keys and key-down events fall through to default handling. Once
                // verifyFinished is set, the back key is passed on as well.
                return false;
            }
        });
    }

    private void initViews2() {
        successImage = (ImageView) findView(IdExports.verify_result_sucess);
        failImage = (ImageView) findView(IdExports.verify_result_fail);
        tipText = (TextView) findView(IdExports.tip_type);
        reasonLayout = (LinearLayout) findView(IdExports.reasonLl);
        reasonText = (TextView) findView(IdExports.reason);
        reason2Text = (TextView) findView(IdExports.reason2);
        reason3Text = (TextView) findView(IdExports.reason3);
        completeButton = (TextView) findClickableView(IdExports.complete_button);
        retryButton = (TextView) findClickableView(IdExports.retry_button);
        exitButton = (TextView) findClickableView(IdExports.exit_button);
        // A local error is checked first, so it wins over a successful upload flag.
        if (localError) {
            showLocalErrorView();
        } else if (uploadVerifySuccess) {
            showSuccessView();
        } else {
            showFailView();
        }
    }

    private void showSuccessView() {
        tipText.setText(StringExports.wbcf_verify_success);
        successImage.setVisibility(View.VISIBLE);
        // No reasons are shown on success, and only the complete button is made visible here.
        reasonLayout.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
    }

    private void showFailView() {
        tipText.setText(StringExports.wbcf_verify_failed);
        failImage.setVisibility(View.VISIBLE);
        // With no retry allowed, the exit button takes the quit wording and the white-on-button
        // styling.
        if (isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(StringExports.wbcf_quit_verify);
            exitButton.setTextColor(getResources().getColor(ColorExports.wbcf_white));
            exitButton.setBackgroundResource(DrawableExports.wbcf_button_bg);
        } else {
            // Retry shows only while the SDK count is below 3. Counts 0, 1 and 2 show it, and 3
            // hides it.
            if (verifySdk.getRetryCount() < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }

        exitButton.setVisibility(View.VISIBLE);
        // Without a code there is nothing to interpret, so a generic error message replaces the
        // reasons.
        if (faceCode == null) {
            WLogger.e("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
            reasonText.setText(loadString(StringExports.wbcf_error_msg));
            reason2Text.setVisibility(View.GONE);
        } else {
            // Network codes show a generic request-failure message instead of the server text.
            if (faceCode.equals("51100") || faceCode.equals("51200")) {
                WLogger.d("FaceResultFragment", "faceCode=" + faceCode + ";faceMsg=" + faceMsg);
                reasonText.setText(loadString(StringExports.wbcf_request_fail));
                reason2Text.setVisibility(View.GONE);
            } else {
                if (faceMsg == null) {
                    WLogger.e("FaceResultFragment", "faseMsg is null！");
                    reasonText.setText(loadString(StringExports.wbcf_error_msg));
                    reason2Text.setVisibility(View.GONE);
                } else {
                    WLogger.d("FaceResultFragment", "faceMsg=" + faceMsg);

                    // faceMsg may carry up to three reasons separated by ';'
                    if (faceMsg.contains(";")) {

                        // For "a;b;c;d", i is 1, reason1 is "a" and temp is "b;c;d".
                        int i = faceMsg.indexOf(";");
                        String reason1 = faceMsg.substring(0, i);
                        String temp = faceMsg.substring(i + 1);

                        WLogger.d("FaceResultFragment", "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);

                        if (temp.contains(";")) {

                            // Continuing the example, j is 1, reason2 is "b" and temp2 is "c;d".
                            // reason3 drops every further ';' and becomes "cd", so any text past
                            // the third field joins the third line.
                            int j = temp.indexOf(";");
                            String reason2 = temp.substring(0, j);
                            String temp2 = temp.substring(j + 1);

                            WLogger.d("FaceResultFragment", "i=" + j + " ;reason2=" + reason2 + " ;temp=" + temp2);

                            String reason3 = temp2.replaceAll(";", "");
                            WLogger.d("FaceResultFragment", "i=" + j + " ;reason3=" + reason3);

                            reasonText.setText(reason1);
                            reason2Text.setText(reason2);
                            reason3Text.setText(reason3);
                            // Returns early so reason3Text stays visible; every other path reaches
                            // the hide at the end.
                            return;
                        } else {

                            WLogger.d("FaceResultFragment", "no more msg! reason2=" + temp);

                            reasonText.setText(reason1);
                            // With one separator, "a;b" shows "a" and "b", and the third line is
                            // hidden below.
                            reason2Text.setText(temp);
                        }
                    } else {
                        reasonText.setText(faceMsg);
                        reason2Text.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Reached by every path except the three-reason case.
        reason3Text.setVisibility(View.GONE);

    }

    private void showLocalErrorView() {
        tipText.setText(StringExports.wbcf_verify_failed);
        failImage.setVisibility(View.VISIBLE);

        // Same retry and exit button rules as the failure view.
        if (isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(StringExports.wbcf_quit_verify);
            exitButton.setTextColor(getResources().getColor(ColorExports.wbcf_white));
            exitButton.setBackgroundResource(DrawableExports.wbcf_button_bg);
        } else {
            if (verifySdk.getRetryCount() < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }
        exitButton.setVisibility(View.VISIBLE);
        WLogger.d("FaceResultFragment", "本地错误！errorCode="+faceCode+"; errorMsg="+faceMsg+ "; showMsg="+showMsg);
        // Shows showMsg rather than faceMsg, on one reason line only.
        reasonText.setText(showMsg);
        reason2Text.setVisibility(View.GONE);
        reason3Text.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // The bundle is only filled and used on the retry path.
        Bundle bundle = new Bundle();
        if (v.getId() == IdExports.exit_button) {
            // Exit is ignored after any earlier action.
            if (verifyFinished) {
                return;
            }
            verifyFinished = true;
            if (getActivity() == null) {
                return;
            }
            // Set before the listener check, so the SDK records the finish even when exit only
            // closes the activity.
            verifySdk.setIsFinishedVerify(true);
            // Local errors use the native-process domain with showMsg as the description, the same
            // mapping as the back key.
            if (localError) {
                if (verifySdk.getWbFaceVerifyResultListener() == null) {
                    getActivity().finish();
                    return;
                }

                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);

                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(sign);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);

                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode(faceCode);
                error.setDesc(showMsg);
                error.setReason(faceMsg);
                result.setError(error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            } else {

                if (verifySdk.getWbFaceVerifyResultListener() == null) {
                    getActivity().finish();
                    return;
                }
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);

                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(sign);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);

                WbFaceError error = new WbFaceError();
                // Same code-to-domain mapping as the back-key handler for failures that are not
                // local.
                if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                    error.setDomain("WBFaceErrorDomainCompareNetwork");
                    error.setCode(faceCode);
                    error.setDesc(loadString(StringExports.wbcf_request_fail));
                } else {
                    error.setDomain("WBFaceErrorDomainCompareServer");
                    error.setCode(faceCode);
                    error.setDesc(faceMsg);
                }
                error.setReason(faceMsg);
                result.setError(error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            getActivity().finish();

        } else if (v.getId() == IdExports.retry_button) {

            // Retry counts only once per fragment; later taps fall through to the return.
            if (!verifyFinished) {
                verifyFinished = true;

                // The count lives in the SDK, so it persists across capture fragments and limits
                // the retry button. For example, 2 becomes 3, and the next result screen hides
                // retry.
                int retryCount = verifySdk.getRetryCount();
                WLogger.d("FaceResultFragment", "origin retryCount=" + retryCount);
                retryCount = retryCount + 1;
                WLogger.d("FaceResultFragment", "after click retryCount=" + retryCount);
                verifySdk.setRetryCount(retryCount);
                // Passed to the capture fragment under the key "isTryAgain".
                bundle.putBoolean("isTryAgain", true);

                // REFLECTION, ACT and NUM each map to their own capture fragment. Any other mode
                // stays on this screen.
                if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.REFLECTION)) {
                    ((FaceVerifyActivity) getActivity()).showFragment(FaceVerifyActivity.FragmentType.FaceLiveFragment, bundle);
                } else if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.ACT)) {
                    ((FaceVerifyActivity) getActivity()).showFragment(FaceVerifyActivity.FragmentType.FaceRecordFragment, bundle);
                } else if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.NUM)) {
                    ((FaceVerifyActivity) getActivity()).showFragment(FaceVerifyActivity.FragmentType.FaceReadFragment, bundle);
                } else {
                    return;
                }
            }
            // Retry never finishes the activity; it only swaps fragments.
            return;
        } else if (v.getId() == IdExports.complete_button) {
            if (verifyFinished) {
                return;
            }
            verifyFinished = true;
            // Complete reports success and is the only action that includes the user image string.
            verifySdk.setIsFinishedVerify(true);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(true);

                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(sign);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                result.setUserImageString(userImageString);

                result.setError(null);

                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (getActivity() == null) {
                return;
            }
        } else {
            // Clicks on other views do nothing.
            return;
        }

        // Reached only by exit and complete, which end the verification activity.
        getActivity().finish();
    }



    /**
     * Returns the string for resId, or an empty string when the fragment is detached, since
     * getResources needs an attached host.
     */
    private String loadString(int resId) {
        String returnStr = "";
        if (isAdded()) {
            returnStr = getResources().getString(resId);
        } else {
            WLogger.e("FaceResultFragment", "the faceRecordFragment is not attached to Activity");
        }
        return returnStr;
    }
}
