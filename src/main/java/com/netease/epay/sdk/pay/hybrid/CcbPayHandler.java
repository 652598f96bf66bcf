/*
 * Handles a page request to pay through a bank's own app. It checks the bank id in the message,
 * checks that the bank app is installed, fetches a payment token for that bank id through
 * EBankSchemaFetcher, and hands the token to BankAppPay. Each path answers the page once through
 * the JsCallback with a result code.
 */
package com.netease.epay.sdk.pay.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import bank.app.pay.BankAppPay;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.pay.f.EbankSchemaReceiver;
import com.netease.epay.sdk.pay.support.EBankSchemaFetcher;
import com.netease.epay.sdk.train.IReceiver;

import org.json.JSONObject;

public class CcbPayHandler extends FinanceHandler<CcbPayMsg> {

    @Override
    protected CcbPayMsg buildMsgFromJson(JSONObject msg) {
        return new CcbPayMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, final Context context, CcbPayMsg msg, final JsCallback callback) {
        final BankAppPay bankAppPay = new BankAppPay();
        final FragmentActivity activity = (FragmentActivity) context;
        if (msg == null || TextUtils.isEmpty(msg.availableAppBankId)) {
            callback.confirm(FinanceRep.createRep(3, command)); // 参数异常
            return;
        }

        // 银行客户端不可用时直接返回
        if (!bankAppPay.isAppAvailable(activity)) {
            callback.confirm(FinanceRep.createRep(7, command));
            return;
        }

        // onToken launches the bank app with this app's package name, the result activity and the
        // token, then confirms 0. success passes its object on to onToken as the token, while a
        // failed fetch confirms 7, the same code sent when the bank app is unavailable.
        new EBankSchemaFetcher().startEbankPay(activity, msg.availableAppBankId, new EbankSchemaReceiver() {
            @Override
            public void onToken(String token) {
                bankAppPay.startPay(activity, context.getPackageName(), "com.netease.epay.sdk.pay.ui.CCBPayResultActivity", "pay", token);
                callback.confirm(FinanceRep.createRep(0, command));
            }

            @Override
            public boolean fall(NewBaseResponse resp, IReceiver.OtherCase otherCase) {
                callback.confirm(FinanceRep.createRep(7, command));
                return true;
            }

            @Override
            public void success(Object obj) {
                onToken((String) obj);
            }
        });
    }
}
