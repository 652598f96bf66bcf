package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.login.InfoTask;

public class RequestPage extends AlipayPayPresenter {
    public RequestPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void runOrderRequest() {
        // request must be a PayIntent, and orderInfo must be set before this runs. This page is
        // passed as the result listener.
        new InfoTask(activity, ((PayIntent) request).getGameId(), ((PayIntent) request).getUserId(),
                orderInfo.orderId, ((PayIntent) request).orderParams, this).start();
    }
}
