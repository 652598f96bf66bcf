/*
 * Logs in by QR code: a code is fetched and shown, then a poller asks the server for its scan
 * status, and a login code from that status is exchanged for an account login. QrCodeLoginTask
 * builds the QR bitmap. On success the page is shown and a QrLoginPoller is started, and both are
 * kept in fields so dismissPopups can cancel the poller and release the page together. Status
 * replies can switch the screen to a scan-result page, and an expired code shows that page until
 * its action fetches a new code. The final ResultLoginData or ResultRetry goes to the AuthIntent
 * parsed from the launching Intent.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultRetry;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.FetchInfoTask;
import com.netease.mpay.login.QrCodeLoginTask;
import com.netease.mpay.login.TokenLoginTask;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.server.response.QrCodeInfo;
import com.netease.mpay.server.response.QrLoginStatus;
import com.netease.mpay.view.login.BaseLoginPage;
import com.netease.mpay.view.login.LoginPageCallback;
import com.netease.mpay.view.login.QrCodeLoginPage;
import com.netease.mpay.view.login.QrCodeScanResultPage;
import com.netease.mpay.widget.AsyncTaskView;

/**
 * Handler that authenticates QR code login.
 */
public class QrCodeLoginHandler extends ButtonPresenter {
    /**
     * The poller for the code on screen. It is null when none is running, and dismissPopups
     * cancels and clears it.
     */
    private AsyncTaskView qrCodeTask;
    /**
     * Holds either the QR page or the scan-result page. showStatus swaps in the scan-result page
     * when the field holds anything else.
     */
    private BaseLoginPage qrCodeView;
    /**
     * Pixel sizes read once from dimension resources. Zero means they have not been loaded yet.
     */
    private int qrCodeSize, iconSize;

    /**
     * Listener for the QR page. Both back actions dismiss the poller and page before leaving.
     */
    private LoginPageCallback viewListener = new LoginPageCallback() {

        @Override
        public void showError(final String message) {
            toast(message);
        }

        @Override
        public void onGoBack() {
            dismissPopups();
            goBack();
        }

        @Override
        public void onNavigateBack() {
            dismissPopups();
            navigateBack();
        }
    };

    /**
     * Listener for the scan-result page. Its action discards the current page and poller, then
     * asks for a brand-new code by passing null.
     */
    private QrCodeScanResultPage.ScanResultCallback loginViewListener = new QrCodeScanResultPage.ScanResultCallback() {

        @Override
        public void onScanResultAction() {
            dismissPopups();
            showQrCode(null);
        }

        @Override
        public void showError(final String message) {
            toast(message);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        @Override
        public void onGoBack() {
            dismissPopups();
            goBack();
        }

        @Override
        public void onNavigateBack() {
            dismissPopups();
            navigateBack();
        }
    };

    public QrCodeLoginHandler(final FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code is requested as soon as the handler is created, with null info.
        showQrCode(null);
    }

    protected AuthIntent createLoginParams(final Intent request) {
        return new AuthIntent(request);
    }

    @Override
    protected GameIntent parseIntent(final Intent request) {
        return createLoginParams(request);
    }

    private void dismissPopups() {
        if (qrCodeTask != null) {
            qrCodeTask.cancel();
            qrCodeTask = null;
        }
        if (qrCodeView != null) {
            qrCodeView.release();
            qrCodeView = null;
        }
    }

    private void showQrCode(final QrCodeInfo info) {
        if (qrCodeSize <= 0 || iconSize <= 0) {
            final Resources res = activity.getResources();
            qrCodeSize = res.getDimensionPixelSize(R.dimen.netease_mpay__img_qr_code_size);
            iconSize = res.getDimensionPixelSize(R.dimen.netease_mpay__icon_qr_code_size);
        }
        // info is null for a new code, or the QrCodeInfo from an earlier attempt when retrying
        // after a missing bitmap. The two sizes set the QR image and icon dimensions.
        new QrCodeLoginTask(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(), info,
                qrCodeSize, iconSize, new RequestCallback<QrCodeLoginTask.QrCodeLoginResult>() {

                    // Retry runs showQrCode again with the given info; cancel leaves through
                    // goBack.
                    private void showRetry(final String message, final QrCodeInfo info) {
                        getToaster().showMessageDialog(message,
                                activity.getString(R.string.netease_mpay__retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        showQrCode(info);
                                    }
                                }, activity.getString(R.string.netease_mpay__cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        goBack();
                                    }
                                }, false);
                    }

                    @Override
                    public void onError(final ErrorCode2 errorCode, final String errorMessage) {
                        // A request error retries with null info, so the next attempt asks for a
                        // new code.
                        showRetry(errorMessage, null);
                    }

                    @Override
                    public void onSuccess(final QrCodeLoginTask.QrCodeLoginResult result) {
                        // A result without a bitmap keeps its info, and the retry passes
                        // result.info back into QrCodeLoginTask.
                        if (result.qrCodeBitmap == null) {
                            showRetry(activity.getString(R.string.netease_mpay__fetch_qrcode_fail), result.info);
                        } else {
                            qrCodeView = new QrCodeLoginPage(activity, result, viewListener);
                            qrCodeView.show();

                            // The poller starts only after the page is shown. It is built from the
                            // code's info, and its qrContent goes to AsyncTaskView.
                            qrCodeTask = new QrLoginPoller(activity, result.info);
                            qrCodeTask.start();
                        }
                    }
                }).run();
    }

    private class QrLoginPoller extends AsyncTaskView {
        /**
         * lastCode starts null and then holds the most recent status as a string, which is sent
         * with the next FetchInfoTask.
         */
        QrCodeInfo qrCode;
        String lastCode = null;

        QrLoginPoller(final Activity activity, final QrCodeInfo qrCode) {
            super(activity, qrCode.qrContent);
            this.qrCode = qrCode;
        }

        @Override
        public void onPollTick() {
        }

        @Override
        public void onError(final RequestCallback.ErrorCode2 errorCode, final String error) {
            // An expired code cancels the poller and shows the expired state. Every other error is
            // left to AsyncTaskView.
            if (RequestCallback.ErrorCode2.ERR_QR_CODE_EXPIRED == errorCode) {
                cancel();
                showStatus(QrCodeScanResultPage.ScanResultState.QR_CODE_EXPIRED);
            } else {
                super.onError(errorCode, error);
            }
        }

        private void showStatus(final QrCodeScanResultPage.ScanResultState status) {
            // Reuses the page when it is already a scan-result page. Otherwise a new scan-result
            // page is shown and stored in qrCodeView in place of the QR page.
            if (qrCodeView == null || !(qrCodeView instanceof QrCodeScanResultPage)) {
                qrCodeView = new QrCodeScanResultPage(activity, loginViewListener);
                qrCodeView.show();
            }
            ((QrCodeScanResultPage)qrCodeView).showScanResult(status);
        }

        /**
         * Status 0 waits, 1 shows the scanned state, and 2 logs in only when a non-empty login
         * code is present; returns true only after the login starts. A status 2 without a code
         * keeps polling.
         */
        public boolean handleResult(final QrLoginStatus response) {
            if (response != null) {
                // Recorded before the switch, so every reply, including status 0 or an unknown
                // status, updates what the next request sends. For example, after status 1 the
                // next FetchInfoTask carries "1".
                lastCode = String.valueOf(response.status);
                switch (response.status) {
                case 0:
                    break;
                case 1:
                    showStatus(QrCodeScanResultPage.ScanResultState.LOGIN_QR_CODE_SCANNED);
                    break;
                case 2:
                    if (response.loginInfo != null && !TextUtils.isEmpty(response.loginInfo.code)) {
                        confirmLogin(response.loginInfo.code);
                        return true;
                    }
                    break;
                default:
                    break;
                }
            }
            return false;
        }

        private void confirmLogin(final String token) {
            // The login code from status 2 is exchanged for an account by TokenLoginTask. Success
            // delivers ResultLoginData; failure shows a dialog with retry and return choices.
            new TokenLoginTask(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(),
                    token, new BaseLoginTask.LoginCallback() {

                @Override
                public void onFailure(final RequestCallback.ErrorCode2 errorCode, final String errorMessage) {
                    getToaster().showMessageDialog(errorMessage, activity.getString(R.string.netease_mpay__retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    // Retry sends the same code again and does not restart the QR
                                    // flow. Return reports ResultRetry.
                                    confirmLogin(token);
                                }
                            }, activity.getString(R.string.netease_mpay__return),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    ((AuthIntent) request).handleResult(activity, new ResultRetry());
                                }
                            }, false);
                }

                @Override
                public void onSuccess(final String uid, final LoginResponse3 loginResponse) {
                    ((AuthIntent) request).handleResult(activity, new ResultLoginData(uid, loginResponse));
                }
            }).run();
        }

        @Override
        public BaseTask createTask(final RequestCallback callback) {
            // A new task is built each time the poller asks for one. It carries the code's userId
            // and lastCode, so the server sees the previous status.
            return new FetchInfoTask(hostActivity, ((AuthIntent) request).getGameId(),
                    ((AuthIntent) request).getUserType(), qrCode.userId, lastCode, callback);
        }

        @Override
        public boolean handleResponse(final Object response) {
            // Replies are cast to QrLoginStatus, and the boolean from handleResult goes back to
            // AsyncTaskView.
            return handleResult((QrLoginStatus)response);
        }
    }
}
