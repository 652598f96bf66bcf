/*
 * Starts a payment through the Epay SDK from a server response and reduces the outcome to success
 * or failure on the caller's callback. startEpay first loads credentials, platform and session
 * into EpayHelper's static setup, then builds a helper whose callback maps each SDK event. The
 * response subtype chooses the call: EpayResponse pays, EmptyResponse goes through fakeUnionPay,
 * and any other type fails at once without reaching the SDK.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.mpay.server.response.EmptyResponse;
import com.netease.mpay.server.response.EpayResponse;
import com.netease.mpay.server.response.LegacyResponse;
import com.netease.mpay.widget.AnalyticsTracker;

public class EpayPayment {
    private FragmentActivity activity;
    private EpayResultCallback callback;

    public interface EpayResultCallback {
        void onFail();

        void onSuccess();
    }

    public EpayPayment(FragmentActivity fragmentActivity, EpayResultCallback epayResultCallback) {
        this.activity = fragmentActivity;
        this.callback = epayResultCallback;
    }

    public void startEpay(LegacyResponse legacyResponse) {
        EpayHelper.initUser(UserCredentials.initWithToken(legacyResponse.token, legacyResponse.uid, legacyResponse.username));
        EpayHelper.initPlatform(legacyResponse.platform, Long.toString(legacyResponse.platformId), legacyResponse.platformExtra);
        // Numeric ids and times are passed as decimal strings, for example a platformId of 42
        // becomes "42".
        EpayHelper.initSession(legacyResponse.sessionId, Long.toString(legacyResponse.sessionTime));
        EpayHelper epayHelper = new EpayHelper(new EpayCallBack() {
            @Override
            public void result(EpayEvent epayEvent) {
                // Success needs both isSucc and a biztype of 1 or 802; an event with isSucc but
                // biztype 5, for example, reports failure.
                if ((epayEvent.biztype == 1 || epayEvent.biztype == 802) && epayEvent.isSucc) {
                    EpayPayment.this.callback.onSuccess();
                } else {
                    EpayPayment.this.callback.onFail();
                }
            }
        });
        if (legacyResponse instanceof EpayResponse) {
            epayHelper.pay(this.activity, legacyResponse.payData);
            // The analytics event is logged only on this branch, after pay returns.
            AnalyticsTracker.logAppResult(this.activity, "epay");
        } else if (legacyResponse instanceof EmptyResponse) {
            epayHelper.fakeUnionPay(this.activity, legacyResponse.payData);
        } else {
            this.callback.onFail();
        }
    }
}
