/*
 * Drives a sign flow built around a QR code dialog. onCreate shows a SignQrCodePage and requests a
 * code with retry dialogs enabled. Each fetched code replaces the dialog bitmap and starts a fresh
 * QrStatusTracker, which polls the sign state for that code's token at request.pollingInterval.
 * Each state goes through QrStatusTracker.handleResponse into onSignStatus, which either finishes
 * the activity with a sign result or updates the dialog's scan state. The scanned flag and the
 * single statusTracker are shared by the dialog callbacks, the tracker and back handling.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.OrderPollingIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.SignResultIntent;
import com.netease.mpay.login.QrCodeFetchTask;
import com.netease.mpay.login.QrSignStatusTask;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.view.login.SignQrCodePage;
import com.netease.mpay.widget.AsyncTaskView;
import com.netease.mpay.widget.image.ImageRequest;

public class QrSignController extends SignPayBasePresenter<OrderPollingIntent> {
    private SignQrCodePage qrDialog;
    private QrStatusTracker statusTracker;
    /**
     * Set once a poll reports the code as scanned; from then on, back without an order id no
     * longer finishes the activity as cancelled.
     */
    private boolean scanned;
    private SignQrCodePage.QrCodeListener dialogListener = new SignQrCodePage.QrCodeListener() {
        @Override
        public void onRefresh() {
            // A manual refresh fetches a new code with retryable false, so a failure only shows a
            // toast and not the retry dialog.
            requestQrCode(false);
        }

        @Override
        public void loadIcon(ImageView view, String url, int defaultRid, int pixels) {
            new ImageRequest(
                    url,
                    pixels,
                    pixels)
                    .placeholder(defaultRid)
                    .load(activity,
                            request.getGameId(),
                            view);
        }

        @Override
        public void showError(String tip) {
            toast(tip);
        }

        @Override
        public boolean isQrCodeVisible() {
            // The code is shown only when the request carries no order id.
            return !request.hasOrderId();
        }

        @Override
        public void onGoBack() {
            new ResultCanceled().finishActivity(activity);
        }

        @Override
        public void onNavigateBack() {
            new LoginFailedIntent().finishActivity(activity);
        }
    };

    /**
     * Polls the sign state for one QR token; requestQrCode cancels the previous tracker before it
     * creates the next one, so only the newest code is followed.
     */
    private class QrStatusTracker extends AsyncTaskView<QrSignStatusTask.QrSignState> {

        private String qrCodeUrl;
        private QrSignStatusTask.QrSignState lastStatus;

        QrStatusTracker(String qrCodeUrl) {
            super(activity, request.pollingInterval);
            this.qrCodeUrl = qrCodeUrl;
            this.lastStatus = null;
        }

        @Override
        public BaseTask createTask(
                RequestCallback<QrSignStatusTask.QrSignState> callback) {
            return new QrSignStatusTask(activity, request.getGameId(), request.getUserType(), qrCodeUrl, false, callback);
        }

        @Override
        public void onUnknown() {
            new SignResultIntent(SignResultIntent.SignResult.UNKNOWN).finishActivity(activity);
        }

        // Only reacts when the reported state differs from the previous one.
        @Override
        public boolean handleResponse(QrSignStatusTask.QrSignState status) {
            // A null state is ignored and returns false, as is a repeat. For example, NO_SCAN,
            // NO_SCAN, SCANNED handles only the first NO_SCAN and then SCANNED. lastStatus is
            // updated after onSignStatus, and that call's result is what gets returned.
            if (null != status && status != lastStatus) {
                boolean result = onSignStatus(status);
                lastStatus = status;
                return result;
            }
            return false;
        }
    }

    public QrSignController(FragmentActivity activity) {
        super(activity);
    }

    protected OrderPollingIntent parseParams(Intent intent) {
        return new OrderPollingIntent(intent);
    }

    @Override
    protected OrderPollingIntent parseIntent(Intent intent) {
        return parseParams(intent);
    }

    @Override
    public boolean isBackEnabled() {
        // With an order id, back is allowed without finishing here. Without one, back before any
        // scan finishes as cancelled, and back after a scan is allowed without finishing. Every
        // path returns true.
        if (request.hasOrderId()) {
            return true;
        }

        if (!scanned) {
            new ResultCanceled().finishActivity(activity);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scanned = false;
        // The dialog must exist before requestQrCode runs, because requestQrCode reads the
        // dialog's QR code size.
        qrDialog = new SignQrCodePage(activity, request.signMethod, dialogListener);
        qrDialog.show();
        requestQrCode(true);
    }

    /**
     * Returns true only for SIGNED, after finishing with success, and for NO_SIGN_QR_CODE_EXPIRED,
     * after showing the expired state. Scanned, not scanned and any other state return false.
     */
    private boolean onSignStatus(QrSignStatusTask.QrSignState status) {
        switch (status) {
            case SIGNED:
                new SignResultIntent(SignResultIntent.SignResult.SUCCESS).finishActivity(activity);
                return true;
            case NO_SIGN_QR_CODE_EXPIRED:
                if (null != qrDialog) {
                    qrDialog.showScanState(SignQrCodePage.QrScanState.EXPIRED);
                }
                return true;
            // This case has no break: after switching the tracker to request.pollingTimeout, it
            // falls through to the NO_SCAN case's break and returns false.
            case NO_SIGN_QR_CODE_SCANNED:
                scanned = true;
                if (null != qrDialog) {
                    qrDialog.showScanState(SignQrCodePage.QrScanState.SCANNED);
                }
                if (null != statusTracker) {
                    statusTracker.setTimeout(request.pollingTimeout);
                }
            case NO_SIGN_QR_CODE_NO_SCAN:
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * retryable picks the error path: true shows a blocking retry/cancel dialog, false only
     * toasts. When an order id is present, it is sent as the task's extra parameter.
     */
    private void requestQrCode(final boolean retryable) {
        QrCodeFetchTask task = new QrCodeFetchTask(
                activity,
                request.getGameId(),
                request.getUserType(),
                request.signMethod.id,
                qrDialog.getQrCodeSize(),
                new RequestCallback<QrCodeFetchTask.QrCodeResult>() {
                    private void showError(String message) {
                        if (retryable) {
                            getToaster().showMessageDialog(
                                    message,
                                    activity.getString(R.string.netease_mpay__retry),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Retry keeps the same retryable value, so repeated
                                            // failures keep offering the dialog.
                                            requestQrCode(retryable);
                                        }
                                    },
                                    activity.getString(R.string.netease_mpay__cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Cancelling with an order id reports a sign failure;
                                            // without an order id it finishes as cancelled.
                                            if (request.hasOrderId()) {
                                                new SignResultIntent(SignResultIntent.SignResult.FAILURE).finishActivity(activity);
                                            } else {
                                                new ResultCanceled().finishActivity(activity);
                                            }
                                        }
                                    },
                                    false
                            );
                        } else {
                            toast(message);
                        }
                    }

                    @Override
                    public void onFailure(RequestCallback.ErrorCode2 error, String message) {
                        showError(message);
                    }

                    @Override
                    public void onSuccess(QrCodeFetchTask.QrCodeResult result) {
                        // A success with no result or no bitmap counts as a service error and
                        // takes the same retry or toast path. If the dialog is gone, the result is
                        // dropped.
                        if (null == result || null == result.bitmap) {
                            showError(activity.getString(R.string.netease_mpay__sign_service_error));
                        } else if (null != qrDialog) {
                            qrDialog.setQrBitmap(result.bitmap);

                            // Cancelling the old tracker first stops polling of the previous token
                            // before tracking of the new one begins.
                            if (null != statusTracker) {
                                statusTracker.cancel();
                            }
                            statusTracker = new QrStatusTracker(result.getToken());
                            statusTracker.start();
                        }
                    }
                });
        if (request.hasOrderId()) {
            task.setExtraParam(request.orderId);
        }
        task.execute();
    }
}
