/*
 * Sends every wallet API call as an asynchronous POST and hands the outcome back on the main
 * thread. Each startRequest overload funnels into send, which shows loading, fills in the
 * parameters, builds the body through Base64DataConverter and enqueues it on the shared
 * OkHttpClient, retrying network failures while the request allows. The response is converted back
 * and parsed into a NewBaseResponse, then deliver dismisses loading and routes it to one
 * INetCallback outcome chosen by success, risk type, suggestions and return code. parseCallback is
 * static state shared by all requests.
 */
package com.netease.epay.sdk.base.network;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 钱包接口请求：报文base64编码并签名后POST到 urlPrefix + url，返回验签解码后按返回码分发给回调
 */
public class HttpClient {

    // 密码错误需重新输入
    private static final Set<String> PWD_ERROR_CODES = new HashSet<>(Arrays.asList("060001", "060002"));
    // 密码已找回
    private static final String PWD_FIND_BACK_CODE = "060010";

    /**
     * Bound to the main looper so loading views and every callback run on the UI thread even
     * though OkHttp reports on its own threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Default parser: reads the common envelope first and, only when it reports success and a
     * target class is given, parses the same JSON a second time into that class as result; with a
     * null targetClass it returns just the envelope.
     */
    private static IParseCallback parseCallback = new IParseCallback() {
        @Override
        public NewBaseResponse parse(String json, Class targetClass) {
            NewBaseResponse response = SdkGson.getGson().fromJson(json, NewBaseResponse.class);
            if (response != null && response.isSuccess() && targetClass != null) {
                response.result = SdkGson.getGson().fromJson(json, targetClass);
            }
            return response;
        }
    };

    /**
     * Affects every response parsed afterwards, including requests already in flight, since parse
     * reads this field when the response arrives.
     */
    public static void setParseCallback(IParseCallback callback) {
        parseCallback = callback;
    }

    public static void startRequest(String url, JSONObject json, boolean isHome, FragmentActivity activity, INetCallback callback) {
        // Defaults to showing loading with message id 0.
        startRequest(url, json, isHome, activity, callback, true);
    }

    public static void startRequest(String url, JSONObject json, boolean isHome, FragmentActivity activity, INetCallback callback, boolean showLoading) {
        // The boolean becomes loadingConfig 1 or 0; 0 suppresses both showing and dismissing the
        // loading view.
        startRequest(url, json, isHome, activity, callback, 0, showLoading ? 1 : 0);
    }

    public static void startRequest(String url, JSONObject json, boolean isHome, FragmentActivity activity, INetCallback callback, int loadMsg) {
        // Passing a message id always implies loading is shown.
        startRequest(url, json, isHome, activity, callback, loadMsg, 1);
    }

    public static void startRequest(String url, JSONObject json, boolean isHome, FragmentActivity activity, INetCallback callback, int loadMsg, int loadingConfig) {
        // Parameters are fixed now, so the IParamsCallback slot stays null.
        send(new EpayNetRequest(url, isHome, json, null), activity, callback, loadMsg, loadingConfig);
    }

    public static void startRequest(String url, IParamsCallback params, boolean isHome, FragmentActivity activity, INetCallback callback) {
        startRequest(url, params, isHome, activity, callback, 0, 1);
    }

    public static void startRequest(String url, IParamsCallback params, boolean isHome, FragmentActivity activity, INetCallback callback, boolean showLoading) {
        startRequest(url, params, isHome, activity, callback, 0, showLoading ? 1 : 0);
    }

    public static void startRequest(String url, IParamsCallback params, boolean isHome, FragmentActivity activity, INetCallback callback, int loadMsg, int loadingConfig) {
        // Here the JSON is left null so the parameters are produced by the callback only when send
        // runs.
        send(new EpayNetRequest(url, isHome, null, params), activity, callback, loadMsg, loadingConfig);
    }

    private static void send(final EpayNetRequest netRequest, final FragmentActivity activity, final INetCallback callback,
                             final int loadMsg, final int loadingConfig) {
        // Loading needs both an activity and a non-zero config; it is posted because send may be
        // called off the main thread.
        if (activity != null && loadingConfig != 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LoadingHandler.getInstance().showLoading(loadMsg, activity);
                }
            });
        }
        // Fixed JSON wins; otherwise parameters are generated now from the callback, on the
        // caller's thread.
        if (netRequest.reqParams == null) {
            netRequest.reqParams = netRequest.preParamsRequestInit != null ? netRequest.preParamsRequestInit.getJsonObject() : null;
        }
        // Falls back to an empty object when neither source gives parameters, so the converter
        // always receives one.
        if (netRequest.reqParams == null) {
            netRequest.reqParams = new JSONObject();
        }
        final Request request;
        // URL assembly or body conversion can throw; such failures are reported as code -101
        // through deliver, so loading is still dismissed and the callback still hears back.
        try {
            request = new Request.Builder()
                    .url(SdkConfig.getUrlPrefix() + netRequest.url)
                    .post(Base64DataConverter.convertRequest(netRequest.url, netRequest.reqParams))
                    .tag(netRequest)
                    .build();
        } catch (Exception e) {
            LogUtil.e("build request error: " + netRequest.url, e);
            deliver(activity, callback, new NewBaseResponse("-101", "SDK内部出现错误"), loadingConfig);
            return;
        }
        // Set once before the first enqueue; retries do not reset it, so it marks the first
        // attempt.
        netRequest.sentRequestAtMillis = System.currentTimeMillis();
        HttpClientManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On an I/O failure the same Request is enqueued again with this same callback
                // while shouldRetry allows, so the retry count accumulates; only after retries run
                // out does the caller see -102.
                if (netRequest.shouldRetry()) {
                    netRequest.increaseRetryCount();
                    HttpClientManager.getClient().newCall(request).enqueue(this);
                    return;
                }
                LogUtil.e("request failed: " + netRequest.url, e);
                deliver(activity, callback, new NewBaseResponse("-102", "网络异常，请稍后重试"), loadingConfig);
            }

            @Override
            public void onResponse(Call call, Response response) {
                NewBaseResponse result;
                // Any exception from conversion or parsing becomes an error response: a message
                // starting with "-103" keeps that code and everything else maps to -102, e.g. a
                // message "-103 bad sign" gives -103.
                try {
                    String json = Base64DataConverter.convert(netRequest.url, response);
                    result = parse(json, callback);
                } catch (Exception e) {
                    LogUtil.e("response error: " + netRequest.url, e);
                    String msg = e.getMessage() == null ? "" : e.getMessage();
                    result = new NewBaseResponse(msg.startsWith("-103") ? "-103" : "-102", "服务器返回数据有误");
                } finally {
                    // Closing in finally releases the connection whether or not conversion
                    // succeeded.
                    response.close();
                }
                // Runs after the response is closed; the result is handed to the main thread.
                deliver(activity, callback, result, loadingConfig);
            }
        });
    }

    /**
     * Parses the envelope alone first; the typed body is produced only when that envelope reports
     * success.
     */
    private static NewBaseResponse parse(String json, INetCallback callback) {
        NewBaseResponse response = parseCallback.parse(json, null);
        // A null envelope is turned into a -103 error.
        if (response == null) {
            return new NewBaseResponse("-103", "服务器返回数据有误");
        }
        // The body comes from the callback's own parsing first, then from the declared or generic
        // type; if neither applies, result stays null.
        if (response.isSuccess()) {
            Object body = callback.onBodyJson(json);
            if (body == null) {
                Class target = targetClass(callback);
                if (target != null) {
                    // Parses the whole JSON again, this time into the target class, and keeps only
                    // its result.
                    body = parseCallback.parse(json, target).result;
                }
            }
            response.result = body;
        }
        return response;
    }

    /**
     * 回调未指定返回类型时，取它声明的泛型参数（如 new NetCallback<AccountInfoDto>(){}）
     */
    static Class targetClass(INetCallback callback) {
        // An explicit targetResponseClass wins over the generic argument.
        Class target = callback.targetResponseClass();
        if (target != null) {
            return target;
        }
        // Only the direct superclass is inspected; a type argument that is itself parameterized,
        // such as List<Card>, is not a Class, so null is returned, as it is for Object or a raw
        // subclass.
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class && arg != Object.class) {
                return (Class) arg;
            }
        }
        return null;
    }

    /**
     * Always posts to the main thread, so callbacks never run on OkHttp threads.
     */
    private static void deliver(final FragmentActivity activity, final INetCallback callback, final NewBaseResponse response, final int loadingConfig) {
        mainHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Dismisses under the same condition used to show, so every shown loading view is
                // matched.
                if (activity != null && loadingConfig != 0) {
                    LoadingHandler.getInstance().dismissLoading(activity);
                }
                // With no callback, only the loading view is cleaned up.
                if (callback == null) {
                    return;
                }
                // Runs before any outcome method, whatever the result.
                callback.onResponseArrived();
                // Branch order decides the outcome: success, then risk block, then suggestions the
                // callback accepts, then self-handling, then the password codes, then the generic
                // failure; e.g. retcode 060001 without riskType or suggestions reaches onUIChanged
                // unless parseFailureBySelf returns true.
                if (response.isSuccess()) {
                    callback.success(activity, response.result);
                } else if (response.riskType != null) {
                    // Any riskType takes precedence over suggestions and error codes.
                    callback.onRiskBlock(activity, response);
                } else if (response.suggestActions != null && !response.suggestActions.isEmpty()
                        && callback.onSuggestionError(activity, response.retdesc, response, true)) {
                    // 已展示建议操作
                } else if (callback.parseFailureBySelf(response)) {
                    // 调用方自行处理
                } else if (PWD_ERROR_CODES.contains(response.retcode)) {
                    // Codes 060001 and 060002 both land here.
                    callback.onUIChanged(activity, response);
                } else if (PWD_FIND_BACK_CODE.equals(response.retcode)) {
                    callback.onLaterDeal(activity, response);
                } else {
                    // Every other failure, including the local codes -101, -102 and -103, ends
                    // here unless an earlier branch claimed it.
                    callback.onUnhandledFail(activity, response);
                }
            }
        });
    }
}
