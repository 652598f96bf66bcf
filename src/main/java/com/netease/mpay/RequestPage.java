package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.login.InfoTask;

public class RequestPage extends AlipayPayPresenter {
    public RequestPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void runOrderRequest() {
        // The order is the one on the screen's request, asked with the user's token. This page is
        // passed as the result listener.
        new InfoTask(activity, ((PayIntent) request).getGameId(), accountInfo.token,
                ((AuthIntentParams) request).orderId, accountInfo.token, this).execute();
    }
}
