/*
 * Launches the QR code signing screen and reacts to its result. onCreate records whether the
 * request carries an order id, which decides between sign-and-pay and sign-only. It then forwards
 * the request's fields in an OrderPollingIntent. When a SignResultIntent comes back, the sign
 * result together with that flag selects the dialog. Any other result finishes the activity.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.OrderPollingIntent;
import com.netease.mpay.intent.SignMethodPayIntent;
import com.netease.mpay.intent.SignResultIntent;
import com.netease.mpay.view.login.SignResultPage.SignResultState;

public class SignQrCodePresenter extends SignPayController{

    /**
     * Set in onCreate; true means sign and pay, false means sign only. onActivityResult reads it,
     * so onCreate must have run first.
     */
    private boolean payRequired;

    public SignQrCodePresenter(FragmentActivity activity) {
        super(activity);
    }

    protected SignMethodPayIntent parseRequest(Intent intent) {
        return new SignMethodPayIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // When result is null, there is no result object to finish through, so the activity is finished directly.
        if (result == null || !(result instanceof SignResultIntent)) {
            // A result that is not a SignResultIntent is asked to finish the activity itself.
            if (result != null) {
                result.finishActivity(activity);
            } else {
                activity.finish();
            }
            return;
        }
        switch (((SignResultIntent) result).signResult) {
            case SUCCESS:
                // Success with payment opens the query dialog using only the order id. Sign-only
                // success shows the result dialog using only the sign method.
                if (payRequired) {
                    obtainFlow(null, ((SignMethodPayIntent) request).orderId).showQueryDialog();
                } else {
                    obtainFlow(((SignMethodPayIntent) request).signMethod, null)
                            .showResultDialog(new ResultInfo(SignResultState.SIGN_ONLY_SUCCESS));
                }
                break;
            case FAILURE:
                // Both branches pass the sign method and order id. Only the state differs: pay
                // failure or sign-only failure.
                if (payRequired) {
                    obtainFlow(((SignMethodPayIntent) request).signMethod, ((SignMethodPayIntent) request).orderId)
                            .showResultDialog(new ResultInfo(SignResultState.SIGN_PAY_FAILURE));
                } else {
                    obtainFlow(((SignMethodPayIntent) request).signMethod, ((SignMethodPayIntent) request).orderId)
                            .showResultDialog(new ResultInfo(SignResultState.SIGN_ONLY_FAILURE));
                }
                break;
            case UNKNOWN:
                // The sign-only unknown state is shown even when payRequired is true.
                obtainFlow(((SignMethodPayIntent) request).signMethod, ((SignMethodPayIntent) request).orderId)
                        .showResultDialog(new ResultInfo(SignResultState.SIGN_ONLY_UNKNOWN));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: an orderId that is null or "" gives payRequired false, meaning sign only.
        payRequired = !TextUtils.isEmpty(((SignMethodPayIntent) request).orderId);
        // Forwards the order id, sign method, polling interval and timeout unchanged, with 1 as
        // the final launch argument.
        ActivityLauncher.launch(activity,
                ActivityLauncher.ActivityType.SignPayQrCodeActivity,
                new OrderPollingIntent(request.getArgs(),
                        ((SignMethodPayIntent) request).orderId, ((SignMethodPayIntent) request).signMethod,
                        ((SignMethodPayIntent) request).pollingInterval, ((SignMethodPayIntent) request).pollingTimeout),
                null, 1);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return parseRequest(intent);
    }

}
