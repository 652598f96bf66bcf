/*
 * Manages a user's signings outside any order. It loads existing signings and available sign
 * methods with SignInfoTask into a SignChannelPage and keeps the result in signData. Listener
 * actions run SignOutTask to change priority, ExitTask to end a signing, or start URL or QR-code
 * signing, and successful changes are applied to signData and rebound to the page. Leaving by
 * back, cancel or activity result goes through resolveResult, which turns the loaded signings into
 * a SignResult, and finishWithResult, which sets the result, finishes and calls the request's
 * callback.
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
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.SignPayChannelIntent;
import com.netease.mpay.intent.SignResultIntent;
import com.netease.mpay.login.ExitTask;
import com.netease.mpay.login.QrCodeInfoTask;
import com.netease.mpay.login.SignInfoTask;
import com.netease.mpay.login.SignOutTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.server.response.ContractApplyResponse;
import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.view.login.SignChannelPage;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.image.ImageRequest;

public class SignMethodController extends SignPayBasePresenter {
    /**
     * Set after a URL signing page was opened; onPause polls it once and clears it.
     */
    private SignPayBasePresenter<SignPayChannelIntent>.PollTask pollTask;
    private SignChannelPage signDialog;
    /**
     * Last loaded signings and methods; null until SignInfoTask succeeds, which resolveResult
     * reports as UNKNOWN.
     */
    private SignInfoTask.SignInfo signData;
    private class SignCallbacks implements SignChannelPage.SignChannelListener {
        @Override
        public void onSetPriority(final int signType) {
            // Runs SignOutTask for the signing type; only on success is the item selected locally
            // and the page rebound, so a failure leaves the page unchanged.
            new SignOutTask(activity, ((SignPayChannelIntent) request).getGameId(),
                    ((SignPayChannelIntent) request).getUserType(), signType, new RequestCallback<Void>() {
                @Override
                public void onFailure(ErrorCode2 err, String reasonMsg) {
                    toast(reasonMsg);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    if (signData != null) {
                        signData.selectSignItem(signType);
                        if (signDialog != null) {
                            signDialog.bindSignData(signData);
                        }
                    }
                }
            }).execute();
        }

        @Override
        public void loadIcon(ImageView view, String url, int defaultDrawable, int defaultWidth) {
            new ImageRequest(url, defaultWidth, defaultWidth).placeholder(defaultDrawable)
                    .load(activity, ((SignPayChannelIntent) request).getGameId(), view);
        }

        @Override
        public boolean isChannelListVisible() {
            return false;
        }

        @Override
        public void onUnsign(final int signType) {
            OrderSigns.SignOption si = null;
            // Only a signing already present in signData can be ended; an unknown type does
            // nothing.
            if (signData != null && signData.signInfo != null) {
                si = signData.signInfo.getSignItem(signType);
            }
            if (si != null) {
                getToaster().showMessageDialog(activity.getString(R.string.netease_mpay__sign_terminate_confirm, si.title),
                        activity.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The server call runs only after the user confirms; cancel just
                                // closes the dialog.
                                new ExitTask(activity, ((SignPayChannelIntent) request).getGameId(),
                                        ((SignPayChannelIntent) request).getUserType(), signType, new RequestCallback<Void>() {
                                    @Override
                                    public void onFailure(ErrorCode2 err, String reasonMsg) {
                                        toast(reasonMsg);
                                    }

                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        if (signData != null) {
                                            // The item is removed locally only after the server
                                            // call succeeded, then the page is rebound to show the
                                            // change.
                                            signData.removeSignItem(signType);
                                            if (signDialog != null) {
                                                signDialog.bindSignData(signData);
                                            }
                                        }
                                    }
                                }).execute();
                            }
                        }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, true);
            }
        }

        @Override
        public void showError(String message) {
            toast(message);
        }

        @Override
        public void onSignChannel(int signMethodType) {
            SignMethods.SignMethod signMethod;
            // Method lookup uses the loaded signData; before the load finishes every type resolves
            // to null and shows a server error.
            if (signData != null && signData.signMethods != null) {
                signMethod = signData.signMethods.findByType(signMethodType);
            } else {
                signMethod = null;
            }
            if (signMethod != null) {
                // Methods naming a package need that app installed; otherwise the user is asked to
                // install it and no request is sent.
                if (!TextUtils.isEmpty(signMethod.packageName)
                        && !PackageUtils.isAppInstalled(activity, signMethod.packageName)) {
                    toast(activity.getString(R.string.netease_mpay__need_install_app, signMethod.title));
                    return;
                }
                if (ServerCodes.SignMethodType.URL == signMethod.signer) {
                    // Unlike the payment flow, no order id is attached to this contract request.
                    new QrCodeInfoTask(activity, ((SignPayChannelIntent) request).getGameId(),
                            ((SignPayChannelIntent) request).getUserType(), signMethod.id,
                            new RequestCallback<ContractApplyResponse>() {
                        @Override
                        public void onFailure(ErrorCode2 err, String reasonMsg) {
                            toast(reasonMsg);
                        }

                        @Override
                        public void onSuccess(ContractApplyResponse contractApplyResponse) {
                            if (!TextUtils.isEmpty(contractApplyResponse.getUrl())
                                    && UiUtils.openUrl(activity, contractApplyResponse.getUrl())) {
                                // Built with withSignMethod rather than start and kept in
                                // pollTask, which onPause polls.
                                pollTask = new PollTask().withSignMethod(signMethod);
                            } else {
                                toast(activity.getString(R.string.netease_mpay__sign_service_error));
                            }
                        }
                    }).execute();
                } else if (ServerCodes.SignMethodType.QR_CODE == signMethod.signer) {
                    // QR-code signing gets no order id here.
                    openQrCodePay(signMethod, null);
                } else {
                    // Any other signer type is shown as a server error.
                    toast(activity.getString(R.string.netease_mpay__network_err_server));
                }
            } else {
                toast(activity.getString(R.string.netease_mpay__network_err_server));
            }
        }

        @Override
        public void onGoBack() {
            // Back and navigate-back both end with the result derived from signData.
            resolveResult();
        }

        @Override
        public void onNavigateBack() {
            resolveResult();
        }
    }

    public SignMethodController(FragmentActivity activity) {
        super(activity);
    }

    private void loadSignInfo() {
        // The page is created once and kept, so a retry after a failure reloads into the same
        // page.
        if (signDialog == null) {
            signDialog = new SignChannelPage(activity, new SignCallbacks());
            signDialog.show();
        }

        new SignInfoTask(activity, ((SignPayChannelIntent) request).getGameId(),
                ((SignPayChannelIntent) request).getUserType(), new RequestCallback<SignInfoTask.SignInfo>() {
            @Override
            public void onFailure(ErrorCode2 err, String reasonMsg) {
                // On failure the user can retry, which calls this method again, or cancel, which
                // ends with the result from whatever signData holds.
                getToaster().showMessageDialog(reasonMsg, activity.getString(R.string.netease_mpay__retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadSignInfo();
                            }
                        },
                        activity.getString(R.string.netease_mpay__cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resolveResult();
                            }
                        },
                        false);
            }

            @Override
            public void onSuccess(SignInfoTask.SignInfo info) {
                // A null info leaves any earlier signData in place.
                if (signDialog == null || info == null) {
                    return;
                }

                signData = info;
                signDialog.bindSignData(info);
            }
        }).execute();
    }

    private void finishWithResult(SignResultIntent.SignResult result) {
        // Guards against finishing twice: after finish() isFinishing() is true, so later calls,
        // e.g. back after a result, return without a second setResult or callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null result maps to code 2.
        int code = null != result ? result.code() : 2;
        activity.setResult(code);
        activity.finish();
        if (((SignPayChannelIntent) request).callback != null) {
            ((SignPayChannelIntent) request).callback.onFinish(code);
        }
    }

    /**
     * Derives the result from loaded data: no data gives UNKNOWN, no sign options FAILURE, and at
     * least one option SUCCESS; e.g. two options give SUCCESS and an empty list FAILURE.
     */
    private void resolveResult() {
        SignResultIntent.SignResult result;
        if (null == signData) {
            result = SignResultIntent.SignResult.UNKNOWN;
        } else if (signData.signInfo == null || signData.signInfo.signOptions == null
                || 0 >= signData.signInfo.signOptions.size()) {
            result = SignResultIntent.SignResult.FAILURE;
        } else {
            result = SignResultIntent.SignResult.SUCCESS;
        }
        finishWithResult(result);
    }

    protected SignPayChannelIntent wrapIntent(Intent intent) {
        return new SignPayChannelIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult activityIntent) {
        // A canceled child screen leaves this one open.
        if (activityIntent != null && activityIntent instanceof ResultCanceled) {
            return;
        }
        // A reported SUCCESS ends at once, even though signData has not been reloaded to include
        // the new signing.
        if (activityIntent != null && activityIntent instanceof SignResultIntent
                && SignResultIntent.SignResult.SUCCESS == ((SignResultIntent) activityIntent).signResult) {
            finishWithResult(SignResultIntent.SignResult.SUCCESS);
            return;
        }
        // Any other result ends with the result derived from the current signData.
        resolveResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSignInfo();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return wrapIntent(intent);
    }

    @Override
    public boolean isBackEnabled() {
        // Back ends with the result derived from signData before returning true.
        resolveResult();
        return true;
    }

    @Override
    public void onPause() {
        // A URL signing may complete in the external app, so leaving triggers one poll; clearing
        // the reference keeps later pauses from repeating it.
        if (pollTask != null) {
            pollTask.poll();
            pollTask = null;
        }
    }
}
