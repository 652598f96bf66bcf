/*
 * Pays for an order with a QR code. The code is fetched for the account, platform and order in the
 * request, shown on a layout with several status panels, and a poller then asks the server for the
 * payment status. startDepositAmount runs QrCodeTask. Its success shows the layout and starts a
 * PayStatusPoller, while its errors go through handleRequestError or a retry dialog.
 * PayViewSwitcher keeps one panel visible at a time for scanning, scanned or expired. Outcomes go
 * to startPayResult as a PayResultIntent, or to payController when the user closes or cancels, or
 * when a returning result asks for the game.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.intent.PlatformLoginIntent;
import com.netease.mpay.login.FetchNoticeTask;
import com.netease.mpay.login.QrCodeTask;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.PayQrCodeInfo2;
import com.netease.mpay.server.response.PayStatus;
import com.netease.mpay.view.login.BaseLoginPage;
import com.netease.mpay.widget.AsyncTaskView;
import com.netease.mpay.widget.SafeClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler for QR code payment.
 */
public class QrCodePayHandler extends PayPresenter {

    /**
     * Created by showPayQrCode after the layout is set. The scanned and expired panels can only be
     * shown once a code has been displayed.
     */
    private PayViewSwitcher viewSwitcher;
    /**
     * Read once from dimension resources. Zero means they have not been loaded yet.
     */
    private int payQrSize, payIconSize;
    /**
     * The running poller. dismissPayViews cancels and clears it.
     */
    AsyncTaskView payTask;
    private BaseLoginPage payView;


    public QrCodePayHandler(final FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data,
            final ActivityResult result) {
        // Only PayResultIntent2 results are handled here. Request code 2 or a game redirect
        // finishes with GAME and passes on the status, payment result and reason. The superclass
        // is not called.
        if (result instanceof PayResultIntent2) {
            PayResultIntent2 payResult = (PayResultIntent2)result;
            if (2 == requestCode || payResult.isGameRedirect()) {
                payController.finishWithResult(PayResultIntent2.PayRedirect.GAME, payResult.payStatus,
                        payResult.paymentResult, payResult.reason);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startDepositAmount((PayQrCodeInfo2) null);
    }

    protected PlatformLoginIntent createPayParams(final Intent request) {
        return new PlatformLoginIntent(request);
    }

    @Override
    protected GameIntent parseIntent(final Intent request) {
        return createPayParams(request);
    }

    @Override
    void onBackClicked() {
        // Back is handled exactly like close.
        onCloseClicked();
    }

    @Override
    void onCloseClicked() {
        // The poller is cancelled and cleared before the controller reports the unknown channel to
        // the game.
        dismissPayViews();

        payController.notifyUnknownChannel(PayResultIntent2.PayRedirect.GAME);
    }

    private void showScannedView() {
        viewSwitcher.showView(R.id.netease_mpay__pay_qrcode_scanned);
    }

    private void showPayQrCode(final QrCodeTask.QrResult result) {
        // Setting the content view replaces any earlier layout, so a new PayViewSwitcher is made
        // and holds no panels from the old one.
        activity.setContentView(R.layout.netease_mpay__pay_qrcode);
        viewSwitcher = new PayViewSwitcher();

        showCloseButton(true);
        showBackButton(false);
        setTitle2(activity.getString(R.string.netease_mpay__qr_code_pay));

        // fill payment view
        fillQrCode(result);
    }

    private void startDepositAmount(final PayQrCodeInfo2 qrCode) {
        if (payQrSize <= 0 || payIconSize <= 0) {
            final Resources res = activity.getResources();
            payQrSize = res.getDimensionPixelSize(R.dimen.netease_mpay__img_qr_code_pay_size);
            payIconSize = res.getDimensionPixelSize(R.dimen.netease_mpay__icon_qr_code_pay_size);
        }
        // qrCode is null for a new code, or the earlier info when retrying after a missing bitmap.
        // The order id, account id and platform come from the request.
        new QrCodeTask(activity, ((PlatformLoginIntent) request).getGameId(),
                ((PlatformLoginIntent) request).getUserType(), ((PlatformLoginIntent) request).accountId,
                ((PlatformLoginIntent) request).platform, ((PlatformLoginIntent) request).orderId, qrCode,
                payQrSize, payIconSize,
                new RequestCallback<QrCodeTask.QrResult>() {

                    // Builds the result screen for a failed fetch. Codes 4, 1 and 3 below pair
                    // with USER_CANCEL, ORDER_ERROR and USER_LOGOUT, and each carries the server's
                    // error message.
                    private void sendResult(final int resultCode, final PaymentResult result, final String message) {
                        startPayResult(new PayResultIntent((PayIntent) request)
                            .setOrderId(((PlatformLoginIntent) request).orderId)
                            .setResult(resultCode, result, message));
                    }

                    // Retry fetches again with the given info; cancel reports a cancel to the game
                    // through payController.
                    private void showRetry(final String message, final PayQrCodeInfo2 qrCode) {
                        getToaster().showMessageDialog(message,
                                activity.getString(R.string.netease_mpay__retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        startDepositAmount(qrCode);
                                    }
                                }, activity.getString(R.string.netease_mpay__cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        payController.notifyCancel(PayResultIntent2.PayRedirect.GAME);
                                    }
                                }, false);
                    }

                    @Override
                    public void onError(final ErrorCode2 errorCode, final String errorMessage) {
                        // handleRequestError decides which callback runs. Its retry always asks
                        // for a new code by passing null.
                        handleRequestError(errorCode, errorMessage, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                startDepositAmount((PayQrCodeInfo2) null);
                            }

                            @Override
                            public void onCancel() {
                                sendResult(4, PaymentResult.USER_CANCEL, errorMessage);
                            }

                            @Override
                            public void onErrorResult() {
                                sendResult(1, PaymentResult.ORDER_ERROR, errorMessage);
                            }

                            @Override
                            public void onLogout() {
                                sendResult(3, PaymentResult.USER_LOGOUT, errorMessage);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final QrCodeTask.QrResult result) {
                        // Without a bitmap the info is kept and passed back on retry.
                        if (result.bitmap == null) {
                            showRetry(activity.getString(R.string.netease_mpay__fetch_qrcode_fail), result.info);
                        } else {
                            showPayQrCode(result);

                            // Started after the layout is filled, so viewSwitcher exists before
                            // any status reply is handled.
                            payTask = new PayStatusPoller(activity, result.info);
                            payTask.start();
                        }
                    }
                }).run();
    }

    class PayStatusPoller extends AsyncTaskView {
        /**
         * statusCode is sent with each FetchNoticeTask. lastStatus keeps the same status type from
         * being handled twice in a row.
         */
        String statusCode = null;
        PayStatus.PayStatusType lastStatus = null;

        PayStatusPoller(final Activity activity, final PayQrCodeInfo2 response) {
            super(activity, response.qrContent);
        }

        @Override
        public BaseTask createTask(final RequestCallback callback) {
            return new FetchNoticeTask(activity, ((PlatformLoginIntent) request).getGameId(),
                    ((PlatformLoginIntent) request).getUserType(), ((PlatformLoginIntent) request).accountId,
                    ((PlatformLoginIntent) request).orderId, statusCode, callback);
        }

        @Override
        public void onPollTick() {
        }

        @Override
        public void onError(final RequestCallback.ErrorCode2 errorCode, final String error) {
            // An expired code cancels the poller and shows the expired panel with its refresh
            // button. Other errors go to AsyncTaskView.
            if (RequestCallback.ErrorCode2.ERR_QR_CODE_EXPIRED == errorCode) {
                cancel();
                showExpired();
            } else {
                super.onError(errorCode, error);
            }
        }

        public boolean handleStatus(final PayStatus payStatus) {
            if (payStatus == null) {
                return false;
            }
            // Updated before the duplicate check, so the next request reports the newest code even
            // when its type is unchanged.
            statusCode = String.valueOf(payStatus.code);
            PayStatus.PayStatusType statusType = payStatus.getType();
            // A repeated type does nothing. For example, SCANNED_AND_PAYING twice shows the
            // scanned panel once, and the second reply returns false.
            if (lastStatus == statusType) {
                return false;
            }
            lastStatus = statusType;
            switch (statusType) {
            case NOT_SCANNED:
                break;
            case SCANNED_AND_PAYING:
                showScannedView();
                break;
            case PAY_SUCCESS:
                // Success reports result code 0 with no error message, adds a note about returning
                // to the game to get the product, and returns true to the poller.
                startPayResult(new PayResultIntent((PayIntent) request)
                    .setOrderId(((PlatformLoginIntent) request).orderId)
                    .setResult(0, PaymentResult.SUCCESS, null)
                    .setQrCodePayMessage(activity.getString(R.string.netease_mpay__return_game_to_deliver_product)));
                return true;
            case PAY_FAILURE:
                // Failure reports code 1 with PAY_CHANNEL_ERROR and a message to order again, then
                // returns true.
                startPayResult(new PayResultIntent((PayIntent) request)
                    .setOrderId(((PlatformLoginIntent) request).orderId)
                    .setResult(1, PaymentResult.PAY_CHANNEL_ERROR,
                    activity.getString(R.string.netease_mpay__return_game_to_order_again)));
                return true;
            default:
                break;
            }
            return false;
        }

        @Override
        public boolean handleResponse(final Object response) {
            return handleStatus((PayStatus)response);
        }
    }

    private void fillQrCode(final QrCodeTask.QrResult result) {
        // status : showing
        final ViewGroup view = viewSwitcher.showView(R.id.netease_mpay__pay_qrcode_scan);
        // - QR code
        final ImageView code = (ImageView)view.findViewById(R.id.netease_mpay__img_qr_code);
        // The QR bitmap is always present here, because onSuccess calls this path only when
        // result.bitmap is non-null.
        code.setImageBitmap(result.bitmap);
        code.setVisibility(View.VISIBLE);
        // - icon
        final ImageView icon = (ImageView)view.findViewById(R.id.netease_mpay__icon_qr_code);
        // result.qrCode is an optional bitmap used for the icon. Without it the icon view is
        // hidden.
        if (result.qrCode != null) {
            icon.setImageBitmap(result.qrCode);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // - app name
        final TextView app = (TextView)view.findViewById(R.id.netease_mpay__scan_app);
        // The app name line shows only when the info carries a non-empty name.
        if (!TextUtils.isEmpty(result.info.appName)) {
            app.setVisibility(View.VISIBLE);
            app.setText(result.info.appName);
        } else {
            app.setVisibility(View.GONE);
        }
    }

    private void showExpired() {
        final ViewGroup view = viewSwitcher.showView(R.id.netease_mpay__pay_qrcode_expired);
        ((TextView)view.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__scan_qrcode_expired);
        ((TextView)view.findViewById(R.id.netease_mpay__description_text)).setText(R.string.netease_mpay__refresh_qrcode2);
        // Refresh stops the old poller and fetches a new code with null info.
        view.findViewById(R.id.netease_mpay__refresh).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(final View v) {
                dismissPayViews();

                startDepositAmount((PayQrCodeInfo2) null);
            }
        }.build());
    }

    private void dismissPayViews() {
        if (payTask != null) {
            payTask.cancel();
            payTask = null;
        }
        if (payView != null) {
            payView.release();
            payView = null;
        }
    }

    /**
     * Shows one status panel of the current layout by id and hides the others, caching each panel
     * once found.
     */
    private class PayViewSwitcher {
        HashMap<Integer, ViewGroup> viewGroups;

        ViewGroup showView(final int id) {
            if (viewGroups == null) {
                viewGroups = new HashMap<Integer, ViewGroup>();
            }
            // initialize current view
            ViewGroup group = viewGroups.get(id);
            // A panel is looked up in the activity only the first time its id is shown, and the
            // cached group is reused after that.
            if (group == null) {
                group = (ViewGroup)activity.findViewById(id);
            }

            // hide other views
            for (Map.Entry<Integer, ViewGroup> entry : viewGroups.entrySet()) {
                if (entry == null) {
                    continue;
                }
                // Only cached panels are hidden, so a panel never shown keeps the visibility set
                // by the layout. For example, showing the scan panel and then the scanned panel
                // hides scan and shows scanned.
                if (id != entry.getKey()) {
                    ViewGroup value = entry.getValue();
                    if (value != null) {
                        value.setVisibility(View.GONE);
                    }
                }
            }
            group.setVisibility(View.VISIBLE);
            // Caches the panel so later calls can hide it when another id is shown.
            viewGroups.put(id, group);
            return group;
        }
    }
}
