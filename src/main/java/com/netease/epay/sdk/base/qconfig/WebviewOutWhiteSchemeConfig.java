/*
 * Checks whether a URL's scheme is in the outWhiteList array stored under
 * NEPWebViewOutWhiteListKey. query() fills a fresh instance through ConfigQuery.queryCfg.
 * isSupportScheme then looks the parsed scheme up in that list with an exact, case-sensitive
 * match.
 */
package com.netease.epay.sdk.base.qconfig;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebviewOutWhiteSchemeConfig implements IConfigFromJson {
    private List<String> outWhiteList;

    public static WebviewOutWhiteSchemeConfig query() {
        WebviewOutWhiteSchemeConfig webViewOutWhiteConfig = new WebviewOutWhiteSchemeConfig();
        ConfigQuery.getInstance().queryCfg("NEPWebViewOutWhiteListKey", webViewOutWhiteConfig);
        return webViewOutWhiteConfig;
    }

    /**
     * An empty URL, a URL without a scheme, a missing list or a parse error all give false.
     * Example: "tel:123" parses to scheme "tel", which the built-in default lists, so the result
     * is true.
     */
    public boolean isSupportScheme(String url) {
        boolean supportScheme = false;

        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (outWhiteList != null && outWhiteList.contains(scheme)) {
                    supportScheme = true;
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return supportScheme;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        // The list is set only when outWhiteList is an array; otherwise it stays null and no
        // scheme is supported.
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("outWhiteList");
            if (jsonArray != null) {
                outWhiteList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    outWhiteList.add(jsonArray.optString(i));
                }
            }
        }
        return this;
    }

}
