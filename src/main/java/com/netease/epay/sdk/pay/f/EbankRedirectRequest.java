/*
 * Turns bank redirect data into a token. The JSON string from setData gives a bank URL and an
 * epccGwMsg value, which are sent as a form POST through the shared OkHttp client. The
 * asynchronous reply is handed to UIDispatcher, and a 302 whose Location URL carries a non-empty
 * TOKEN query parameter goes to the receiver's onToken. Call start rather than execute, since
 * execute needs the receiver that start sets. Every other outcome, from bad JSON to a network
 * error, calls fall(null, null).
 */
package com.netease.epay.sdk.pay.f;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.HttpClientManager;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EbankRedirectRequest {
    protected String data;
    protected FragmentActivity activity;
    protected EbankSchemaReceiver receiver;

    public EbankRedirectRequest setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public EbankRedirectRequest setData(String data) {
        this.data = data;
        return this;
    }

    public void execute() {
        // Without a receiver no result could be reported, so calling execute directly before start
        // does nothing.
        if (receiver == null) {
            return;
        }

        JSONObject jo = null;
        try {
            jo = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unparseable JSON leaves jo null and is reported as a failure without sending any
        // request.
        if (jo == null) {
            receiver.fall(null, null);
            return;
        }

        // Absent fields become empty strings, and an empty bankUrl makes url() throw, which the
        // catch below reports as a failure.
        String bankUrl = jo.optString("bankUrl");
        String epccGwMsg = jo.optString("epccGwMsg");
        FormBody requestBody = new FormBody.Builder()
                .add("epccGwMsg", epccGwMsg)
                .build();
        try {
            Request.Builder builder = new Request.Builder().url(bankUrl).post(requestBody);
            Call call = HttpClientManager.getClient().newCall(builder.build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            receiver.fall(null, null);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response httpResponse) {
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            // Only a 302 counts as success, so a 200 or any other code is a
                            // failure. A missing Location header becomes an empty string, which
                            // has no TOKEN and so fails too.
                            if (httpResponse != null && httpResponse.code() == 302) {
                                String url = httpResponse.header("Location", "");
                                Uri intentUri = Uri.parse(url);
                                String token = intentUri.getQueryParameter("TOKEN");
                                if (TextUtils.isEmpty(token)) {
                                    receiver.fall(null, null);
                                } else {
                                    receiver.onToken(token);
                                }
                            } else {
                                receiver.fall(null, null);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            receiver.fall(null, null);
        }
    }

    /**
     * Final so subclasses keep this order: the receiver must be stored before execute runs, or
     * execute returns at once.
     */
    public final void start(EbankSchemaReceiver receiver) {
        this.receiver = receiver;
        execute();
    }
}
