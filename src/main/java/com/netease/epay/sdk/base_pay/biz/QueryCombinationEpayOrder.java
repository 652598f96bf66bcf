/*
 * Creates a wallet sub-order for a combination payment and hands the outcome to a subclass. The
 * query method uses the controller's data bus, or the global bus when no controller is given, and
 * sends it as the request body. On success it replaces the bus order id with the returned
 * sub-order id and then calls querySuccess. Unhandled failures go through the default handling
 * first, then to queryFailed.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.CombinationEpayOrder;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public abstract class QueryCombinationEpayOrder {

    public void query(FragmentActivity activity, @NonNull BaseController baseController) {
        CustomerDataBus bus;
        if (baseController != null) {
            bus = baseController.getBus();
        } else {
            bus = BaseData.getBus();
        }

        JSONObject requestJson = new JsonBuilder().bus(bus).build();

        // The main order id is saved before the request so it stays known after a successful
        // response replaces the bus order id.
        PayData.mainOrderId = bus.orderId;
        final CustomerDataBus orderBus = bus;

        HttpClient.startRequest("add_merchantWallet_sub_order.htm", requestJson, false, activity,
                new NetCallback<CombinationEpayOrder>() {

                    @Override
                    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse data) {
                        super.onUnhandledFail(activity, data);
                        queryFailed(data);
                    }

                    @Override
                    public void success(FragmentActivity activity, CombinationEpayOrder data) {
                        // An empty or null sub-order id leaves the bus on the main order id, but
                        // querySuccess still runs.
                        if(!TextUtils.isEmpty(data.merchantWalletSubOrderId)) {
                            orderBus.orderId = data.merchantWalletSubOrderId;
                        }
                        querySuccess();
                    }
                }
        );

    }

    protected abstract void queryFailed(NewBaseResponse data);

    protected abstract void querySuccess();
}
