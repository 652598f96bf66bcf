/*
 * Sends one ApiRequest synchronously. send resolves the base URL, lets the request build its URL
 * and parameters, merges in the common parameters, and then either returns a cached GET answer or
 * calls fetch. fetch executes the WebRequest through TimeSync, lets the request parse the
 * response, and on a retryable failure calls itself once more with retry turned off. The four
 * public single-argument methods all make the same force=true call.
 */
package com.netease.mpay.server;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.ServerUrls;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.ResourceException;
import com.netease.mpay.widget.network.StringParam;
import com.netease.mpay.widget.network.TimeSync;
import com.netease.mpay.widget.network.UrlUtils;
import com.netease.mpay.widget.network.WebRequest;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends ApiRequests to the login and pay server (ServerUrls.getMpayUrl(), or the given server
 * URL) with the common parameters (UrlUtils.buildCommonParams) and returns the parsed result. A
 * request that gets no answer, or a retryable server failure, is tried once more. Every failure reaches the caller as a ServerException.
 */
public class ServerClient<T> {
    // answers of GET requests, for callers that accept a cached one (send(request, false))
    private static final HashMap<String, Object> cache = new HashMap<String, Object>();

    private final Context context;
    private final String gameId;
    private final String serverUrl;

    /** (context, game id, account key / session id / channel id / client key of the caller) */
    public ServerClient(Context context, String gameId, String key) {
        this.context = context;
        this.gameId = gameId;
        // The key argument is not stored; only the context and the game id are used.
        this.serverUrl = null;
    }

    public ServerClient(String serverUrl, Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
        this.serverUrl = serverUrl;
    }

    public T send(ApiRequest request) throws ServerException {
        return send(request, true);
    }

    public T execute(ApiRequest request) throws ServerException {
        return send(request, true);
    }

    public T request(ApiRequest request) throws ServerException {
        return send(request, true);
    }

    public T executeWithResult(ApiRequest request) throws ServerException {
        return send(request, true);
    }

    /** force = false accepts the answer an identical GET already got in this process. */
    @SuppressWarnings("unchecked")
    public T send(ApiRequest request, boolean force) throws ServerException {
        // A null serverUrl, as BaseTask always passes, falls back to ServerUrls.getMpayUrl().
        String baseUrl = serverUrl != null ? serverUrl : ServerUrls.getMpayUrl();
        // A context that is not an Activity gives getUrl a null activity.
        String url = request.getUrl(context instanceof Activity ? (Activity) context : null, baseUrl);
        ArrayList<KeyValue> params = withCommonParams(request.getParams(context));
        // The key is the URL plus the text of the merged parameter list, so only GETs with
        // identical parameters share an entry; other methods are never cached.
        String cacheKey = request.getHttpMethod() == ApiRequest.GET ? url + "?" + params : null;
        // With force true, as every single-argument method passes it, the cache is not read.
        if (!force && cacheKey != null) {
            synchronized (cache) {
                if (cache.containsKey(cacheKey)) {
                    return (T) cache.get(cacheKey);
                }
            }
        }
        Object result = fetch(request, url, params, true);
        // Answers are stored even on forced calls and are never removed here, so a later
        // send(request, false) sees the newest answer for that GET.
        if (cacheKey != null) {
            synchronized (cache) {
                cache.put(cacheKey, result);
            }
        }
        return (T) result;
    }

    /** The request's own parameters win over the common ones (game, versions, language, channel). */
    private ArrayList<KeyValue> withCommonParams(ArrayList<KeyValue> params) {
        // Without a context or a game id, the request's own parameters go out unchanged.
        if (context == null || gameId == null) {
            return params;
        }
        ArrayList<KeyValue> common = new ArrayList<KeyValue>();
        // The common pairs are converted to StringParam so they can be merged into the request's
        // KeyValue list.
        for (NameValuePair pair : UrlUtils.buildCommonParams(context, gameId)) {
            common.add(new StringParam(pair.getName(), pair.getValue()));
        }
        return UrlUtils.mergeParams(params, common);
    }

    private Object fetch(ApiRequest request, String url, ArrayList<KeyValue> params, boolean retry) throws ServerException {
        WebRequest webRequest = new WebRequest(request.getHttpMethod(), url, request.getHeaders(context), params);
        try {
            // A ServerException from executing or parsing is handled by the second catch.
            return request.parseResponse(context, TimeSync.getInstance().execute(webRequest));
        } catch (ResourceException e) {
            Logger.log("fetch network error", e.getDetail(), request);
            // Example: a retryable failure on the first attempt calls fetch again with retry
            // false, so a second failure throws; at most two attempts are made.
            if (retry && e.isRetryable() && TimeSync.getInstance().canRetry(url)) {
                return fetch(request, url, params, false);
            }
            // Network failures reach callers as CODE_NO_RESPONSE, which BaseTask maps to ERR_RETRY
            // with its generic server-error message.
            throw new ServerException(ServerException.CODE_NO_RESPONSE, e.getDetail(), null, e.getCode());
        } catch (ServerException e) {
            Logger.log("fetch server error", e.getCode(), e.getDetail(), request);
            if (retry && e.isRetryable() && TimeSync.getInstance().canRetry(url)) {
                return fetch(request, url, params, false);
            }
            throw e;
        }
    }
}
