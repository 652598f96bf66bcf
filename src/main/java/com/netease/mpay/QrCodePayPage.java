/*
 * Shows a payment QR code for the chosen channel, then polls the order status until the result is
 * known. onCreate builds the page and calls showQrCode with a null URL and a pixel size. Once the
 * bitmap arrives, it is displayed and pollOrderStatus starts at the interval set in the server
 * config. Each poll either reports a result through payController or schedules the next query on a
 * Handler. Fetch and request failures open dialogs whose buttons retry, cancel, or end the flow.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.login.AvatarTask;
import com.netease.mpay.login.OrderStatusQuery;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.ResponseStatus;

/**
 * Every path reads the request field by casting it to AuthIntentParams, so the request must have
 * been built by parseIntent below.
 */
public class QrCodePayPage extends PayPresenter {

    public QrCodePayPage(FragmentActivity act) {
        super(act);
    }

    // Called from onCreate
    private void showQrCode(final String url, final int size) {
        // Each call starts a new AvatarTask for the current account, game, order and channel. The
        // task answers through exactly one of the three listener methods, and each one either
        // moves the page forward or offers a retry.
        new AvatarTask(activity, ((AuthIntentParams) request).accountId,
                ((AuthIntentParams) request).getUserType(), ((AuthIntentParams) request).getGameId(), ((AuthIntentParams) request).orderId,
                ((AuthIntentParams) request).channel.channelCode, url, size, new AvatarTask.BitmapListener() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        // Polling starts only from here, so no order query runs until a QR code is
                        // actually on screen.
                        ImageView imageView = (ImageView) activity.findViewById(R.id.netease_mpay__img_qr_code);
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);

                        ConfigLoader loader = new ConfigLoader(activity);
                        ServerConfig wrapper = loader.load();

                        // The config is loaded each time a bitmap arrives, and its QR-code
                        // interval is used both as the first delay and for every later poll.
                        pollOrderStatus(wrapper.getPollingInterval(ServerConfig.PayResultType.QR_CODE_PAY_RESULT));
                    }

                    @Override
                    public void onUrl(String newUrl) { // called when fetching the QR code failed
                        getToaster().showMessageDialog(activity.getString(R.string.netease_mpay__fetch_qrcode_fail),
                                activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retrying passes on the URL given to onUrl, unlike the
                                        // error path below, which restarts with null.
                                        showQrCode(newUrl, size);
                                    }
                                },
                                activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling here ends the payment as a cancel. No polling
                                        // has started yet, so nothing is left running.
                                        payController.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                                    }
                                }, false);
                    }

                    @Override
                    public void onError(RequestCallback.ErrorCode2 code2, final String msg) {
                        handleRequestError(code2, msg, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                // A null URL makes the retry fetch the QR code from scratch, the
                                // same way onCreate does.
                                showQrCode(null, size); // fetch the QR code again
                            }

                            @Override
                            public void onCancel() {
                                payController.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                            }

                            @Override
                            public void onErrorResult() {
                                payController.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, msg);
                            }
                            @Override
                            public void onLogout() {
                                payController.notifyLogout(PayResultIntent2.PayRedirect.ORDER_RESULT, msg);
                            }
                        });
                    }
                }).execute();
    }

    private void pollOrderStatus(final long delayMillis) {
        // Each call runs one status query. The callback either finishes the payment or calls
        // retryAfterDelay, which calls this method again.
        OrderStatusQuery orderStatusQuery = new OrderStatusQuery(activity, ((AuthIntentParams) request).getGameId(), ((AuthIntentParams) request).getUserType(), ((AuthIntentParams) request).orderId, false, new RequestCallback<ResponseStatus>() {
            @Override
            public void onSuccess(ResponseStatus result) {
                if(result.isFrozen()) {
                    payController.notifySuccess(PayResultIntent2.PayRedirect.ORDER_RESULT);
                } else if(result.isOk()) {
                    payController.notifyChannelError(PayResultIntent2.PayRedirect.ORDER_RESULT, result.detail);
                } else {
                    // Any status that is neither frozen nor ok counts as not yet settled, so the
                    // same query is repeated after delayMillis.
                    retryAfterDelay();
                }
            }

            @Override
            public void onError(RequestCallback.ErrorCode2 code2, final String msg) {
                // A failed poll does not end the payment on its own. Retry and cancel both just
                // schedule another poll; only an error result or a logout reports back to
                // payController.
                handleRequestErrorWithRetry(code2, msg, false, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        retryAfterDelay();
                    }

                    @Override
                    public void onCancel() {
                        retryAfterDelay();
                    }

                    @Override
                    public void onErrorResult() {
                        payController.notifyUnknownChannel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                    }

                    @Override
                    public void onLogout() {
                        payController.notifyLogout(PayResultIntent2.PayRedirect.ORDER_RESULT, msg);
                    }
                });
            }

            // Each retry schedules a new query that reuses the same delay and callback, so polling
            // goes on until a frozen or ok status, an error result, a logout or the page finishing.
            // A cancel on the error dialog only delays the next poll and does not stop polling.
            final void retryAfterDelay() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This check stops the chain once the activity is finishing, so delayed
                        // posts still queued after the user leaves start no new queries.
                        if (activity.isFinishing()) {
                            return;
                        }
                        pollOrderStatus(delayMillis);
                    }
                }, delayMillis);
            }
        });
        if(((AuthIntentParams) request).showBack) {
            orderStatusQuery.setSilent();
        }
        orderStatusQuery.execute();
    }

    /**
     * The object returned here is what the casts throughout this class depend on.
     */
    protected AuthIntentParams parseIntent(Intent i) {
        return new AuthIntentParams(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setContentView(R.layout.netease_mpay__pay_channel_qrcode);
        showCloseButton(true);
        showBackButton(((AuthIntentParams) request).showBack);
        showHelpButton(false);
        setTitle2(((AuthIntentParams) request).channel.channelName);
        // The channel icon is hidden on this page, and only the price, the scan-app label and the
        // QR image are shown.
        activity.findViewById(R.id.netease_mpay__icon_qr_code).setVisibility(View.GONE);

        TextView price = (TextView) activity.findViewById(R.id.netease_mpay__price);
        // The price shows the RMB unit string followed by getPriceText() with no extra formatting.
        price.setText(activity.getString(R.string.netease_mpay__price_unit_rmb) + ((AuthIntentParams) request).channel.getPriceText());
        TextView view = (TextView) activity.findViewById(R.id.netease_mpay__scan_app);
        // Only these two channel codes get a scan-app label; any other code, including null,
        // leaves it blank. Calling equals on the literal avoids a null pointer when channelCode is
        // null.
        if ("weixinpayqr".equals(((AuthIntentParams) request).channel.channelCode)) {
            view.setText(R.string.netease_mpay__wechat);
        } else if ("alipayqr".equals(((AuthIntentParams) request).channel.channelCode)) {
            view.setText(R.string.netease_mpay__alipay);
        } else {
            view.setText("");
        }


        Resources resources = activity.getResources();
        // The size is the dimension resource converted to whole pixels for this screen. It is
        // passed unchanged through every QR code retry.
        int size = resources.getDimensionPixelSize(R.dimen.netease_mpay__img_qr_code_size);
        showQrCode(null, size);

    }

    /**
     * Delegates to parseIntent, so both entry points produce the same AuthIntentParams.
     */
    protected GameIntent parseIntent11(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    void onBackClicked() {
        // Back leaves the result unknown and returns to the order result, because the user may
        // already have paid.
        payController.notifyUnknownChannel(PayResultIntent2.PayRedirect.ORDER_RESULT);
    }

    @Override
    void onCloseClicked() {
        // Close also reports an unknown result, but redirects to the game instead of the order
        // result.
        payController.notifyUnknownChannel(PayResultIntent2.PayRedirect.GAME);
    }
}
