/*
 * Stand-in for the carrier one-click login SDK's helper (China Mobile's AuthnHelper): only the
 * network-type lookup the SDK calls. The operator comes from the SIM's operator code, the network
 * type from the active connection (1 mobile data, 2 Wi-Fi, 0 none).
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper instance;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public JSONObject getNetworkType(Context context) {
        int operator = 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm != null ? tm.getSimOperator() : null;
        if (code != null) {
            if (code.matches("4600[0278]")) {
                operator = 1;
            } else if (code.matches("4600[16]")) {
                operator = 2;
            } else if (code.matches("4600[35]|46011")) {
                operator = 3;
            }
        }
        int network = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected()) {
            network = info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("operatortype", operator);
            result.put("networktype", network);
        } catch (JSONException ignored) {
        }
        return result;
    }
}
