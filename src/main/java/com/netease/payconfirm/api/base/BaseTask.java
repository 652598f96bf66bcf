/*
 * Turns an ApiRequest into one HTTP exchange. The request's params are merged with common and SDK
 * params and sent through HttpUrlClient to ServiceUrls.baseUrl plus the path, and the JSON reply
 * becomes an ApiResponse2. execute runs call on a new thread named "PayConfirmTask" and posts the
 * result to the main looper, so callbacks may touch UI. Each execute makes a separate call with
 * the same request and callback.
 */
package com.netease.payconfirm.api.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.payconfirm.Config;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.ServiceUrls;
import com.netease.payconfirm.util.AppUtils;
import com.netease.payconfirm.widget.log.Logger;
import com.netease.payconfirm.widget.net.BaseClient;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.HttpUrlClient;
import com.netease.payconfirm.widget.net.NameValuePair;
import com.netease.payconfirm.widget.net.NetModels;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one ApiRequest against ServiceUrls.baseUrl on a worker thread and hands the result to the
 * callback on the main thread. HTTP 200 is a success whose body the request parses; any other
 * status carries the server's "code" and "message".
 */
public class BaseTask<T> {
    private final ApiRequest<T> request;
    private final ApiCallback<T> callback;

    public BaseTask(ApiRequest<T> request, ApiCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        // The Handler is bound to the main looper, not the calling thread, so execute may be
        // called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // call catches only network and JSON failures itself; for those a response is
                // still posted to the callback.
                final ApiResponse2<T> response = call();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }
                });
            }
        }, "PayConfirmTask").start();
    }

    @SuppressWarnings("unchecked")
    private ApiResponse2<T> call() {
        ApiResponse2<T> response = new ApiResponse2<>();
        // The request's own params win over the host's common params, and both over the SDK's
        // values of the same name.
        ArrayList<NameValuePair> params = request.buildParams();
        ConfirmApi.getInstance().addCommonParams(params);
        Config config = Config.getInstance();
        // addParam skips empty values and names already in the list. A request that sends its own
        // game_id keeps it, and an empty device id is not sent at all.
        addParam(params, "game_id", config.getGameId());
        addParam(params, "device_id", config.getDeviceId());
        addParam(params, "sdk_version", config.getMpaySdkVersion());
        HashMap<String, String> headers = new HashMap<>();
        // GET sends no Content-Type header.
        if (request.method == BaseClient.POST) {
            headers.put("Content-Type", "application/x-www-form-urlencoded");
        }
        try {
            // GET sends the params in the query, POST in the form body.
            NetModels.Response2 rsp = new HttpUrlClient().request(request.method,
                    ServiceUrls.baseUrl + request.path, headers, new ArrayList<NameValuePair>(), params);
            String body = rsp.body != null ? new String(rsp.body, StandardCharsets.UTF_8) : "";
            // A missing body parses as "{}", so a bodiless 200 still reaches parseResponse with an
            // empty object. A body that is not a JSON object, such as an HTML error page, throws
            // here and leaves code at 0.
            JSONObject json = new JSONObject(TextUtils.isEmpty(body) ? "{}" : body);
            // A 200 without "code" gives 0, and a 500 without it gives 500. A "code" in the body
            // wins either way, even on 200.
            response.code = json.optInt("code", rsp.code == 200 ? 0 : rsp.code);
            response.message = json.optString("message", null);
            // Only HTTP 200 is parsed, and a 200 carrying an error code in its body is still
            // success=true.
            if (rsp.code == 200) {
                // If parseResponse throws, success stays false, but the code and message already
                // read from the body remain.
                response.data = (T) request.parseResponse(json);
                response.success = true;
            }
        } catch (NetModels.NetworkException e) {
            Logger.logThrowable(e);
            // -1 marks a transport failure; the message is filled in after the try.
            response.code = -1;
        } catch (JSONException e) {
            // an unreadable reply or a missing required field fails the call
            Logger.logThrowable(e);
        }
        // A failure without a message gets the localized server-error text. A success with no
        // "message" keeps null.
        if (!response.success && TextUtils.isEmpty(response.message)) {
            response.message = AppUtils.getServerErrorText();
        }
        return response;
    }

    /**
     * A linear scan by exact name. Null entries in the list are skipped, and the first match stops
     * the add.
     */
    private static void addParam(ArrayList<NameValuePair> params, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        for (NameValuePair param : params) {
            if (param != null && TextUtils.equals(param.getName(), name)) {
                return;
            }
        }
        params.add(new BasicNameValuePair(name, value));
    }
}
