/*
 * Helpers for HTTP requests: extracting a URL's host, form-encoding KeyValue lists, merging two
 * parameter lists by name, building the shared parameter list from global state and stored account
 * data, and reading a stream fully.
 */
package com.netease.mpay.widget.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.GlobalState;
import com.netease.mpay.Logger;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.PairItem;
import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlUtils {

    /**
     * Returns "" rather than null when the URL is malformed or parsing throws.
     */
    public static String extractHost(String url) {
        String host = "";
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return host;
    }

    /**
     * UTF-8 is supported on every Java platform, so the null branch is not expected to run.
     */
    static String toQueryString(ArrayList<KeyValue> params) {
        try {
            return toQueryString(params, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    /**
     * Pairs are joined with "&" and both sides are URL-encoded, with a null value encoded as
     * empty. [("a","x y"),("b",null)] gives "a=x+y&b=", and an empty list gives "".
     */
    static String toQueryString(ArrayList<KeyValue> params, String encode)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); ++i) {
            KeyValue kv = params.get(i);
            if (i != 0) {
                sb.append("&");
            }

            sb.append(URLEncoder.encode(kv.getName(), encode));
            sb.append("=");
            sb.append(URLEncoder.encode((kv.getValue() != null) ? kv.getValue() : "", encode));
        }

        return sb.toString();
    }

    /**
     * If one list is null, the other is returned as-is, not copied. Otherwise a is copied and each
     * entry of b whose name is not yet present is appended, so a wins on duplicates. a=[x=1] and
     * b=[x=2,y=3] give [x=1,y=3]. Null entries of b never match and are always appended.
     */
    public static ArrayList<KeyValue> mergeParams(ArrayList<KeyValue> a, ArrayList<KeyValue> b) {
        if ((a == null) && (b == null)) {
            return new ArrayList<>();
        }
        else if (a == null) {
            return b;
        }
        else if (b == null) {
            return a;
        }
        else {
            ArrayList<KeyValue> mergeA = new ArrayList<>(a);

            boolean exists;
            for (KeyValue rightKv : b) {
                exists = false;
                // The check runs against the growing merged list, so a repeated name within b is
                // added only once.
                for (KeyValue leftKv : mergeA) {
                    if ((leftKv != null) && (rightKv != null) &&
                            (TextUtils.equals(leftKv.getName(), rightKv.getName()))) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    mergeA.add(rightKv);
                }
            }
            return mergeA;
        }
    }

    /**
     * Always adds game_id, cv, sv, app_type and app_mode in that order. lang is added only when a
     * server config exists and has a non-empty locale tag. app_channel comes from the stored
     * account item. Both mcount keys are added only when a transaction id exists.
     */
    public static List<NameValuePair> buildCommonParams(Context context, String gameId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("game_id", gameId));
        params.add(new BasicNameValuePair("cv", "a3.24.1"));
        params.add(new BasicNameValuePair("sv", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("app_type", GlobalState.offlineMode ? "tv" : "games"));
        params.add(new BasicNameValuePair("app_mode", ServerCodes.AppMode.toCode(GlobalState.rememberLogin)));
        if (GlobalState.serverConfig != null) {
            String lang = GlobalState.serverConfig.getLocaleTag();
            if (!TextUtils.isEmpty(lang)) {
                params.add(new BasicNameValuePair("lang", lang));
            }
        }
        AccountManager accountManager = new AccountManager(context, gameId);
        PairItem userChannel = accountManager.getItem().copy();
        if (userChannel != null && !TextUtils.isEmpty(userChannel.first)) {
            params.add(new BasicNameValuePair("app_channel", userChannel.first));
        }
        String mcountId = AnalyticsTracker.getInstance().getTransactionId();
        if (!TextUtils.isEmpty(mcountId)) {
            params.add(new BasicNameValuePair("mcount_app_key", GlobalState.appSecret));
            params.add(new BasicNameValuePair("mcount_transaction_id", mcountId));
        }
        return params;
    }

    /**
     * Copies in 16 KB chunks until read returns -1. The stream is left open for the caller to
     * close.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int size = 0;
        while ((size = in.read(buffer, 0, buffer.length)) != -1){
            out.write(buffer, 0, size);
        }
        out.flush();
        return out.toByteArray();
    }
}
