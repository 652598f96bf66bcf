/*
 * Opens an online-bank payment page in a web fragment. The page URL comes from the launching
 * intent when it is given. Otherwise the server is queried by the controller's bankId, first
 * checking the combination order when merchant wallet pay is enabled. While that query runs,
 * getFirstFragment returns null, and the success callback later sets the web fragment itself.
 * Failures go to the controller as BaseEvents. A missing controller ends the SDK flow through
 * ExitUtil.failCallback.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.QueryCombinationEpayOrder;
import com.netease.epay.sdk.base_pay.model.H5BankUrl;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.H5OnLineBankController;
import com.netease.epay.sdk.pay.hybrid.H5OnlineBankResultHandler;

import org.json.JSONObject;

public class H5OnLineBankPayActivity extends WebActivity {

    /**
     * Filled from the intent extra or from the query response; empty means the URL must still be
     * fetched.
     */
    private String bankUrl;

    public static class OnlineBankWebFragment extends WebFragment {

        /**
         * Puts the URL, the title flag and the main order id into the fragment's arguments under
         * fixed keys.
         */
        public static OnlineBankWebFragment newInstance(boolean isNeedTitle, String postUrl, String orderId) {
            final OnlineBankWebFragment webFragment = new OnlineBankWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("WebView_postUrl", postUrl);
            bundle.putBoolean("WebView_isNeedTitle", isNeedTitle);
            bundle.putString("WebActivity_main_orderId", orderId);
            webFragment.setArguments(bundle);
            return webFragment;
        }

        @Override
        public String getControllerName() {
            // The same key startPay uses to fetch the controller from ControllerRouter.
            return "h5onlinebank";
        }
    }

    public static void start(Context context, String bankUrl) {
        Intent intent = new Intent(context, H5OnLineBankPayActivity.class);
        intent.putExtra("h5BankUrl", bankUrl);
        context.startActivity(intent);
    }

    private void queryBankUrl(final H5OnLineBankController controller, String bankId) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "bankId", bankId);

        // A success goes to onBankUrlReceived, and server failures are handled in
        // parseFailureBySelf.
        HttpClient.startRequest("query_H5_ebank_url.htm", params, false,
                this, new NetCallback<H5BankUrl>() {
                    public void onBankUrlReceived(FragmentActivity activity, H5BankUrl responseObj) {
                        // An empty URL counts as bad server data and gives a -103 event, so no
                        // blank page is loaded.
                        if (!TextUtils.isEmpty(responseObj.h5EbankUrl)) {
                            // Stored here so a later getFirstFragment call builds the fragment
                            // directly instead of querying again.
                            bankUrl = responseObj.h5EbankUrl;
                            H5OnLineBankPayActivity.this.setContentFragment(OnlineBankWebFragment.newInstance(true, bankUrl, PayData.mainOrderId));
                        } else {
                            controller.deal(new BaseEvent("-103", "服务器返回数据有误"));
                        }
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // Unlike queryFailed below, this passes no activity in the event.
                        controller.deal(new BaseEvent(response, null));
                        return true;
                    }

                    @Override
                    public void success(FragmentActivity activity, H5BankUrl responseObj) {
                        onBankUrlReceived(activity, responseObj);
                    }
                });
    }

    public void startPay(final H5OnLineBankPayActivity activity) {
        final H5OnLineBankController controller = (H5OnLineBankController) ControllerRouter.getController("h5onlinebank");
        // With no registered controller the flow exits with -101 and no request is sent.
        if (controller == null) {
            ExitUtil.failCallback("-101", "SDK内部出现错误退出");
            return;
        }
        // The bank URL is requested only from querySuccess, so a failed order query ends at
        // controller.deal and never fetches the URL.
        if (controller.merchantWalletPayEnabled) {
            // Query the combination order first, then request the bank URL
            QueryCombinationEpayOrder queryOrder = new QueryCombinationEpayOrder() {
                @Override
                protected void queryFailed(NewBaseResponse response) {
                    controller.deal(new BaseEvent(response, activity));
                }

                @Override
                protected void querySuccess() {
                    queryBankUrl(controller, controller.bankId);
                }
            };
            queryOrder.query(null, controller);
        } else {
            queryBankUrl(controller, controller.bankId);
        }
    }

    @Override
    public Fragment getFirstFragment() {
        // For example, a launch with the h5BankUrl extra returns the web fragment at once; without
        // it, startPay runs and null is returned until the callback sets the fragment.
        if (TextUtils.isEmpty(bankUrl)) {
            startPay(this);
            return null;
        } else {
            return OnlineBankWebFragment.newInstance(true, bankUrl, PayData.mainOrderId);
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Read before super.onCreateSdkActivity so bankUrl is already set when the superclass
            // setup runs.
            bankUrl = getIntent().getStringExtra("h5BankUrl");
        }
        // Registers the handler class for cyberBankPayResult calls from the page, also before the
        // superclass setup.
        Hybrid.addHandlerType("cyberBankPayResult", H5OnlineBankResultHandler.class);
        super.onCreateSdkActivity(savedInstanceState);
    }


}
