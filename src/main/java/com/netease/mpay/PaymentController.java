/*
 * Drives a payment for one order through a signing dialog. On create it loads the order's sign
 * state with SignOrderTask, then builds a SignPayPage that shows either an existing signing
 * (signed state) or a default sign method (unsigned state). User actions on the page come back
 * through PaymentSignCallbacks, which start URL or QR-code signing, run UnbindTask2 and poll the
 * order, or open the first pay channel. Exits from the page, the loader's error dialogs, back and
 * activity results go through finishPayment, which sets the activity result, finishes, and passes
 * the same code and PaymentResult to the request's callback. signDialog and signTask are shared
 * between the loader callbacks, the listener and onPause.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.intent.SignMethodIntent;
import com.netease.mpay.login.QrCodeInfoTask;
import com.netease.mpay.login.SignOrderTask;
import com.netease.mpay.login.UnbindTask2;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.server.response.ContractApplyResponse;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.view.login.SignPayPage;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.image.ImageRequest;

public class PaymentController extends SignPayBasePresenter {
    /**
     * Created by the first SignOrderTask callback and reused afterwards, so a retried load updates
     * the same page instead of opening a second one.
     */
    private SignPayPage signDialog;
    /**
     * Poll started only after a URL signing page was opened; onPause runs it once and clears it.
     */
    private SignPayBasePresenter<PaymentIntent>.PollTask signTask;

    /**
     * Listener for the SignPayPage that keeps the sign methods and order data from the load that
     * created the page. When the page is built from onSignItem, signMethods is null, so
     * onSwitchMethod then passes null to openChannelSelect.
     */
    private class PaymentSignCallbacks implements SignPayPage.SignPayListener {
        private SignMethods signMethods;
        private OrderInit orderInit;

        PaymentSignCallbacks(SignMethods signMethods, OrderInit init) {
            this.signMethods = signMethods;
            this.orderInit = init;
        }

        /**
         * Runs UnbindTask2 for the request's game, user type and order id, then polls that order.
         * On failure the dialog offers retry, which calls this method again, or cancel, which
         * still polls the order rather than ending the payment.
         */
        private void submitOrder() {
            new UnbindTask2(activity, ((PaymentIntent) request).getGameId(), ((PaymentIntent) request).getUserType(),
                    ((PaymentIntent) request).orderId, new RequestCallback<Void>() {
                @Override
                public void onFailure(ErrorCode2 err, String reasonMsg) {
                    getToaster().showMessageDialog(reasonMsg, activity.getString(R.string.netease_mpay__retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitOrder();
                                }
                            }, activity.getString(R.string.netease_mpay__cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new PollTask().withOrderId(((PaymentIntent) request).orderId).poll();
                                }
                            }, false);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    new PollTask().withOrderId(((PaymentIntent) request).orderId).poll();
                }
            }).execute();
        }

        @Override
        public void onSwitchMethod() {
            openChannelSelect(signMethods);
        }

        @Override
        public void loadIcon(ImageView view, String url, int defaultDrawable, int defaultWidth) {
            // Requests the icon as a square of defaultWidth by defaultWidth, with defaultDrawable
            // shown until it loads.
            new ImageRequest(url, defaultWidth, defaultWidth).placeholder(defaultDrawable)
                    .load(activity, ((PaymentIntent) request).getGameId(), view);
        }

        @Override
        public void onConfirmPay(SignMethods.SignMethod signMethod) {
            // A null method is handled like a server error, since there is nothing to sign with.
            if (signMethod != null) {
                // Methods that name a package need that app; with it missing the user is told to
                // install the app named by the method title and no request is sent.
                if (!TextUtils.isEmpty(signMethod.packageName)
                        && !PackageUtils.isAppInstalled(activity, signMethod.packageName)) {
                    toast(activity.getString(R.string.netease_mpay__need_install_app, signMethod.title));
                    return;
                }
                // URL signing asks QrCodeInfoTask for a contract URL, with the order id as extra
                // parameter, and starts polling only once the URL is non-empty and UiUtils.openUrl
                // reports that it opened.
                if (ServerCodes.SignMethodType.URL == signMethod.signer) {
                    new QrCodeInfoTask(activity, ((PaymentIntent) request).getGameId(),
                            ((PaymentIntent) request).getUserType(), signMethod.id,
                            new RequestCallback<ContractApplyResponse>() {
                        @Override
                        public void onFailure(ErrorCode2 errorCode, String message) {
                            toast(message);
                        }

                        @Override
                        public void onSuccess(ContractApplyResponse contractApplyResponse) {
                            if (!TextUtils.isEmpty(contractApplyResponse.getUrl())
                                    && UiUtils.openUrl(activity, contractApplyResponse.getUrl())) {
                                // Kept in signTask so onPause can poll it when the user leaves for
                                // the signing page.
                                signTask = new PollTask().start(((PaymentIntent) request).orderId, signMethod);
                            } else {
                                toast(activity.getString(R.string.netease_mpay__sign_service_error));
                            }
                        }
                    }).setExtraParam(((PaymentIntent) request).orderId).execute();
                } else if (ServerCodes.SignMethodType.QR_CODE == signMethod.signer) {
                    // QR-code signing is handed to openQrCodePay together with this order's id.
                    openQrCodePay(signMethod, ((PaymentIntent) request).orderId);
                } else {
                    // Any other signer type is shown as a server error.
                    toast(activity.getString(R.string.netease_mpay__network_err_server));
                }
            } else {
                toast(activity.getString(R.string.netease_mpay__network_err_server));
            }
        }

        @Override
        public void onConfirmSignedPay(OrderSigns.SignOption signOption) {
            // Options flagged needSubmit go through submitOrder and polling; the rest pay directly
            // through a channel.
            if (signOption.needSubmit) {
                submitOrder();
            } else {
                // At least one pay channel must be present; a null orderInit or a null or empty
                // channel list stops here with a server error toast.
                if (orderInit == null || orderInit.payChannels == null || 1 > orderInit.payChannels.size()) {
                    toast(activity.getString(R.string.netease_mpay__network_err_server));
                    return;
                }
                // Only the first channel is used, and both the request's order id and the server's
                // orderInit.orderId are passed on.
                openPayChannel(orderInit.payChannels.get(0), ((PaymentIntent) request).orderId,
                        orderInit.orderId, orderInit.productName);
            }
        }

        @Override
        public void showError(String message) {
            toast(message);
        }

        @Override
        public void onGoBack() {
            // Both back actions end the payment as a user cancel with code 4.
            onNavigateBack();
        }

        @Override
        public void onNavigateBack() {
            finishPayment(4, PaymentResult.USER_CANCEL);
        }
    }

    public PaymentController(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Ends the payment once: after activity.finish() isFinishing() is true, so a second call, e.g.
     * back pressed after a result already arrived, returns before setting a result or calling the
     * callback again. The callback runs after finish() and only when the request carries one.
     */
    private void finishPayment(int code, PaymentResult result) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setResult(code);
        activity.finish();
        if (request != null && ((PaymentIntent) request).callback != null) {
            ((PaymentIntent) request).callback.onFinish(code, result);
        }
    }

    /**
     * Loads the order's sign state and routes the outcome to one of three callbacks: onSignMethods
     * for an unsigned order, onSignItem for an existing signing, onSignInfo for errors. orderSigns
     * and signInfo are handed to the task so a retry can reuse them; onCreate starts with both
     * null.
     */
    private void loadOrder(final OrderSigns orderSigns, final SignMethods signInfo) {
        new SignOrderTask(activity, ((PaymentIntent) request).getGameId(), ((PaymentIntent) request).getUserType(),
                ((PaymentIntent) request).orderId, orderSigns, signInfo) {
            @Override
            public void onSignMethods(SignMethods signInfo, OrderInit orderInit) {
                if (signDialog == null) {
                    signDialog = new SignPayPage(activity, orderInit, new PaymentSignCallbacks(signInfo, orderInit));
                    signDialog.show();
                }
                // Passes true only for more than one sign method, e.g. 2 methods give true and a
                // single method gives false.
                signDialog.showUnsignedState(signInfo != null && signInfo.signMethods != null && 1 < signInfo.signMethods.size());

                SignMethods.SignMethod defaultSignMethod = null;
                if (signInfo != null) {
                    // findAvailable picks the method to preselect; if it finds none the order
                    // cannot be paid on this page.
                    defaultSignMethod = signInfo.findAvailable(PaymentController.this.activity);
                }
                if (defaultSignMethod == null) {
                    // With no usable method the user can only acknowledge, and the payment ends as
                    // a user cancel with code 4.
                    getToaster().showAlertWithListener(PaymentController.this.activity.getString(R.string.netease_mpay__network_err_server),
                            PaymentController.this.activity.getString(R.string.netease_mpay__ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishPayment(4, PaymentResult.USER_CANCEL);
                                }
                            });
                } else {
                    signDialog.showSignMethod(defaultSignMethod);
                }
            }

            @Override
            public void onSignItem(OrderSigns.SignOption signItem, OrderInit orderInit) {
                if (signDialog == null) {
                    signDialog = new SignPayPage(activity, orderInit, new PaymentSignCallbacks(null, orderInit));
                    signDialog.show();
                }
                // Unlike the unsigned path, no sign method list is kept here, so the listener was
                // built with null methods.
                signDialog.showSignedState(signItem);
            }

            @Override
            public void onSignInfo(final OrderSigns orderSigns, final SignMethods signMethods,
                    RequestCallback.ErrorCode2 errorCode, String errorMsg) {
                // A logout error ends the payment with code 3 and USER_LOGOUT once the alert is
                // confirmed; other errors offer retry or cancel.
                if (errorCode.isLogout()) {
                    getToaster().showAlertWithListener(errorMsg, PaymentController.this.activity.getString(R.string.netease_mpay__ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishPayment(3, PaymentResult.USER_LOGOUT);
                                }
                            });
                } else {
                    getToaster().showMessageDialog(errorMsg, PaymentController.this.activity.getString(R.string.netease_mpay__retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retries with the same orderSigns and signMethods that the
                                    // failed task reported.
                                    loadOrder(orderSigns, signMethods);
                                }
                            },
                            PaymentController.this.activity.getString(R.string.netease_mpay__cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishPayment(4, PaymentResult.USER_CANCEL);
                                }
                            }, false);
                }
            }
        }.execute();
    }

    protected PaymentIntent wrapIntent(Intent intent) {
        return new PaymentIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult activityIntent) {
        // Every branch that does not return sets code and payResult for the single finishPayment
        // call at the end.
        int code;
        PaymentResult payResult;
        // request code 3 returns either a chosen sign method or a cancel
        if (3 == requestCode) {
            // A method chosen in the channel list is shown on the page, and the payment stays
            // open.
            if (activityIntent instanceof SignMethodIntent) {
                if (signDialog != null && activityIntent != null) {
                    signDialog.showSignMethod(((SignMethodIntent) activityIntent).signMethod);
                }
                return;
            }
            // Any other result for this request code is ignored; only LoginFailedIntent ends the
            // payment, as a cancel.
            if (!(activityIntent instanceof LoginFailedIntent)) {
                return;
            }
            code = 4;
            payResult = PaymentResult.USER_CANCEL;
        } else if (activityIntent instanceof PayResultIntent2) {
            // A pay result passes its own status and PaymentResult through unchanged.
            PayResultIntent2 pr = (PayResultIntent2) activityIntent;
            code = pr.payStatus;
            payResult = pr.paymentResult;
        } else {
            // Any other result, including a null one, ends with code 2 and PAY_CHANNEL_UNKNOWN.
            code = 2;
            payResult = PaymentResult.PAY_CHANNEL_UNKNOWN;
        }
        finishPayment(code, payResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no earlier sign data, so SignOrderTask does the full load.
        loadOrder(null, null);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return wrapIntent(intent);
    }

    @Override
    public boolean isBackEnabled() {
        // Back ends the payment as a user cancel with code 4 before returning true.
        finishPayment(4, PaymentResult.USER_CANCEL);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A URL signing may finish while the user is in another app, so leaving the screen
        // triggers one poll; the reference is cleared so later pauses do not poll again.
        if (signTask != null) {
            signTask.poll();
            signTask = null;
        }
    }
}
