/*
 * Wraps request and response bodies in a signed envelope. convertRequest Base64-encodes the JSON,
 * signs that text with an MD5 keyed by a secret chosen from sessionId, and posts it as the form
 * fields sign and msg. convert reverses this: it reads msg and sign, decodes msg and, on a success
 * code, checks the signature. An empty msg throws IOException, and other failures come back as a
 * JSON error body.
 */
package com.netease.epay.sdk.base.network;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.SdkDmConfigs;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.brick.shareid.crypto.Base64Codec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Base64DataConverter {

    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * Builds "sign=<sign>&msg=<url-encoded base64>". For device_regist.htm URLs, when both
     * SdkConfig.isInKaolaApp() and the paramsKaolaSignature config are true, the sign is also
     * added in front as signature=<sign>&. The msg is URL-encoded because Base64 text can hold +,
     * / and =, which form decoding would otherwise change.
     */
    private static String buildSignedParams(String url, String base64Msg, String sign) {
        StringBuffer src = new StringBuffer();
        if (url != null && url.contains("device_regist.htm")) {
            SdkDmConfigs sdkDmConfigs = ConfigQuery.getInstance().getDmConfigs();
            boolean paramsKaolaSignature = sdkDmConfigs != null ? sdkDmConfigs.paramsKaolaSignature : false;
            if (SdkConfig.isInKaolaApp() && paramsKaolaSignature) {
                src.append("signature=");
                src.append(sign);
                src.append("&");
            }
        }
        src.append("sign=");
        src.append(sign);
        src.append("&msg=");

        try {
            src.append(URLEncoder.encode(base64Msg, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            src.append("UnsupportedEncodingException");
        }
        return src.toString();
    }

    // 拦截服务端返回json串，解码并验签
    public static String convert(String url, Response rawResp) throws IOException {
        // The body can be read only once, so the raw text is kept here for error messages.
        String rawJson = new String(rawResp.body().bytes(), "utf-8");
        String requestData = null;
        JSONObject requestDataJsonObject = null;
        String resultDataSign = null;
        try {
            requestDataJsonObject = new JSONObject(rawJson);
            requestData = requestDataJsonObject.optString("msg");
            resultDataSign = requestDataJsonObject.optString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("error network response:" + rawJson);
        }
        // A body that is not JSON, or that lacks msg or has it empty, ends here; the raw body
        // follows the -103 prefix.
        if (requestData == null || requestData.length() == 0) {
            throw new IOException("-103:" + rawJson);
        }

        String decryptJson = rawJson;
        try {
            byte[] data = Base64Codec.decode(requestData);
            decryptJson = new String(data, "utf-8");

            try {
                requestDataJsonObject = new JSONObject(decryptJson);
            } catch (JSONException e) {
                e.printStackTrace();
                requestDataJsonObject = null;
            }

            // 根据请求或返回中的sessionId决定验签密钥
            String secret = BaseConstants.SECRET_CODE;
            // The sessionId of the request, found through its EpayNetRequest tag, comes first.
            // Without it, any URL other than device_regist.htm takes the sessionId from the
            // decoded response. device_regist.htm with no tagged request keeps the default secret.
            if (rawResp.request() != null && rawResp.request().tag() != null &&
                    rawResp.request().tag() instanceof EpayNetRequest && ((EpayNetRequest) rawResp.request().tag()).reqParams != null) {
                secret = DigestUtil.getFlexibleSecret(((EpayNetRequest) rawResp.request().tag()).reqParams.optString("sessionId"));
            } else if (url != null && !url.contains("device_regist.htm")) {
                secret = DigestUtil.getFlexibleSecret(requestDataJsonObject != null ? requestDataJsonObject.optString("sessionId") : null);
            }

            // The signature is checked only when the decoded body reports 000000, so error bodies
            // pass through unchecked. The MD5 covers the Base64 text as received, not the decoded
            // JSON. If the decoded text is not JSON, the object is null here and the exception
            // leads to the -103 body.
            if ("000000".equals(requestDataJsonObject.optString("operationResp"))) {
                String mySign = DigestUtil.getMd5WithSecret(requestData, secret);
                if (!resultDataSign.equals(mySign)) {
                    // On a mismatch the decoded data is dropped and a -106 error body replaces it,
                    // so callers see an ordinary failure response.
                    decryptJson = String.format("{\"operationResp\":\"%s\",\"detailMsg\":\"%s\"}", "-106", "服务端返回签名错误");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            decryptJson = String.format("{\"operationResp\":\"%s\",\"detailMsg\":\"%s\"}", "-103", "服务器返回数据有误");
        }
        return decryptJson;
    }

    // 对request正文进行base64编码并签名
    public static RequestBody convertRequest(String url, JSONObject json) throws UnsupportedEncodingException {

        // The MD5 is computed over this same Base64 string that is sent as msg, which is also the
        // text convert verifies on the way back.
        String base64Msg = Base64Codec.encode(json.toString().getBytes("utf-8"));

        String secret = BaseConstants.SECRET_CODE;
        // optString returns an empty string when the key is absent, so TextUtils.isEmpty treats a
        // missing and an empty sessionId alike and keeps the default secret.
        String sessionId = json.optString("sessionId");
        if (!TextUtils.isEmpty(sessionId)) {
            // 通过请求中的sessionId来做动态签名
            secret = DigestUtil.getFlexibleSecret(sessionId);
        }
        String signedKey = DigestUtil.getMd5WithSecret(base64Msg, secret);
        String formData = buildSignedParams(url, base64Msg, signedKey);
        return RequestBody.create(FORM_MEDIA_TYPE, formData.getBytes("utf-8"));
    }


}
