/*
 * Reads a business name and a parameter set from a URL's query string. The URI is parsed once in
 * the constructor. parseBiz returns the raw "biz" value. parseBizParams Base64-decodes "bizp" and
 * splits the decoded text into key=value pairs, collected in a JSONObject.
 */
package com.netease.epay.sdk.router.biz;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class UrlBizParser implements IBizParser {

    private static final String TAG_BIZ = "biz";
    private static final String TAG_BIZ_PARAMS = "bizp";
    private static final String BIZP_EQUAL = "=";
    private static final String BIZ_SPLITER = "&";

    private Uri uri;

    public UrlBizParser(String url) {
        uri = Uri.parse(url);
    }

    /**
     * An exception from the lookup is printed and swallowed, so callers get null both for an
     * absent key and for a failed lookup.
     */
    private String queryParameter(String key) {
        try {
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String parseBiz() {
        return queryParameter(TAG_BIZ);
    }

    @Override
    public JSONObject parseBizParams() {
        String bizp = queryParameter(TAG_BIZ_PARAMS);
        byte[] bizpBytes = null;
        if (!TextUtils.isEmpty(bizp)) {
            try {
                bizpBytes = Base64.decode(bizp, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String bizpStr = null;
        if (bizpBytes != null) {
            bizpStr = new String(bizpBytes);
        }
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(bizpStr)) {
            // Example: decoded "a=1&b=2" gives {"a":"1","b":"2"}. Items such as "c=1=2" (three
            // parts) and "d=" (one part after split) are dropped. An empty or undecodable bizp
            // gives an empty object, not null.
            String[] paramArr = bizpStr.split(BIZ_SPLITER);
            for (String item : paramArr) {
                if (item.contains(BIZP_EQUAL)) {
                    String[] itemArr = item.split(BIZP_EQUAL);
                    if (itemArr.length == 2) {
                        LogicUtil.jsonPut(jsonObject, itemArr[0], itemArr[1]);
                    }
                }
            }
        }
        return jsonObject;
    }
}
