/*
 * Holds the base URLs for the payment service and its queue, and returns the IPv6 pair when the
 * global server mode is 1. It lets the payment URL be replaced at run time and tests scanned QR
 * content against the service's two formats.
 */
package com.netease.mpay;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.mpay.widget.StringUtils;
import com.netease.payconfirm.Config;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUrls {
    static String mpayUrl = "https://service.payservice.example/mpay";
    static String queueUrl = "https://queue.payservice.example";
    static String mpayUrlIpv6 = "https://all-ipv6.payservice.example/mpay";
    static String queueUrlIpv6 = "https://queue-ipv6.payservice.example";

    // server mode 1 selects the IPv6 endpoints
    public static String getMpayUrl() {
        return 1 == GlobalState.getServerMode() ? mpayUrlIpv6 : mpayUrl;
    }

    /**
     * With an explicit port the given string gets /mpay appended as it is, e.g. a URL ending :8443
     * becomes :8443/mpay. Without a port the URL is rebuilt from scheme, host and path with an
     * mpay segment added. Only mpayUrl changes, so in server mode 1 getMpayUrl still returns the
     * IPv6 default. A malformed URL is logged and changes nothing.
     */
    public static void setServerUrl(String serverUrl) {
        try {
            URL url = new URL(serverUrl);
            GlobalState.serviceHost = url.getHost();
            if(url.getPort() >= 0) {
                mpayUrl = serverUrl + "/mpay";
            }
            else {
                mpayUrl = new Uri.Builder().scheme(url.getProtocol()).authority(url.getHost()).path(url.getPath()).appendPath("mpay").build().toString();
            }
            Config.changeServerUrl(mpayUrl);
        } catch (MalformedURLException e) {
            Logger.error(e);
        }
    }

    public static String getQueueUrl() {
        return 1 == GlobalState.getServerMode() ? queueUrlIpv6 : queueUrl;
    }

    /**
     * The content is trimmed and must contain the scan API path. It must also either come from an
     * http or https host under the service or g subdomain of the service domain, any further
     * subdomains allowed, or start with the current mpay URL.
     */
    public static boolean isQrcodeScanUrl(String codeContent) {
        codeContent = (null != codeContent) ? codeContent.trim() : null;
        return !TextUtils.isEmpty(codeContent) && codeContent.contains("/api/qrcode/scan")
                && ((StringUtils.matches("^http(s)?://([A-Za-z0-9-]+\\.)*(service|g)\\.payservice\\.example/.*$", codeContent))
                || codeContent.startsWith(getMpayUrl()));
    }

    public static boolean isMpayQrcodeJson(String codeContent) {
        codeContent = (null != codeContent) ? codeContent.trim() : null;
        boolean mpayKey = false;
        boolean mpayAction = false;
        if (!TextUtils.isEmpty(codeContent)) {
            try {
                JSONObject obj = new JSONObject(codeContent);
                // optString gives an empty string for a missing key, and org.json turns a numeric
                // action 1 into "1", so both forms pass; text that is not JSON is logged and gives
                // false.
                mpayKey = "mpayqr".equals(obj.optString("key"));
                mpayAction = "1".equals(obj.optString("action"));
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return mpayKey && mpayAction;
    }

}
