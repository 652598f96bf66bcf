/*
 * Base class for the anti-addiction API requests. It holds the base URL, with one trailing slash
 * removed, and the token, and its full URL is always base plus apiPath, whatever getUrl is passed.
 * signRequest() computes a hex HMAC-SHA256 over the HTTP verb and the path-and-query, keyed by the
 * manager's sign key. Subclasses add headers, parameters and parsing, and SessionRequest also
 * signs its JSON body.
 */
package com.netease.mpay.anti_addiction.request;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.AntiAddictionManager2;
import com.netease.mpay.server.request.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class AasRequest<AASResponse> extends ApiRequest<AASResponse> {

    protected String url;
    protected String token;

    public AasRequest(String baseUrl, String token, int method, String apiPath) {
        super(method, apiPath);
        // apiPath starts with "/", so base "h/" and path "/x" join as "h/x". Only one slash is
        // removed.
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        url = baseUrl;
        this.token = token;
    }

    /**
     * HMAC-SHA256 of hashMessage keyed by salt, returned as lowercase hex: two characters per
     * byte, 64 for the 32-byte MAC. Any failure is rethrown unchecked.
     */
    public static String hmacSha256Hex(byte[] hashMessage, byte[] salt) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(salt, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);
            byte raw[] = mac.doFinal(hashMessage);

            byte[] hex = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'};
            byte[] result = new byte[raw.length * 2];
            for (int i = 0; i < raw.length; i++) {
                // Masking turns the signed byte into 0..255, so the shift yields the high nibble.
                // For example, byte -85 becomes 171, which is written as "ab".
                int value = raw[i] & 0xFF;
                result[i * 2] = hex[value >>> 4];
                result[i * 2 + 1] = hex[value & 0x0F];
            }
            return new String(result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final String buildUrl() {
        return url + apiPath;
    }

    @Override
    public final String getUrl(Activity unused, String baseurl) {
        return buildUrl();
    }

    /**
     * null - exception occurs
     */
    protected String signRequest() {
        try {
            StringBuffer buffer = new StringBuffer();
            // 0 signs as GET and 1 as POST; any other method adds no verb.
            if (0 == httpMethod) {
                buffer.append("GET");
            } else if (1 == httpMethod) {
                buffer.append("POST");
            }
            String url = buildUrl();
            String domain = new URL(url).getHost();
            try {
                // Keeps what follows the host from its first slash. For host h with port 8080 the
                // rest is ":8080/x", the slash is at index 5, and "/x" is appended. With no slash,
                // substring(-1) throws, is ignored, and only the verb is signed.
                String tempUrl = url.substring(url.indexOf(domain) + domain.length());
                int startIndex = tempUrl.indexOf("/");
                buffer.append((0 == startIndex) ? tempUrl : tempUrl.substring(startIndex));
            } catch (Exception e) {
                //ignored
            }
            Logger.logDebug("X-Client-Sign:" + buffer.toString());
            // The key is the manager's sign key. Any failure returns null, and getHeaders then
            // stores null as the X-Client-Sign value.
            return hmacSha256Hex(buffer.toString().getBytes("utf-8"), AntiAddictionManager2.getInstance().getSignKey().getBytes("utf-8"));
        } catch (UnsupportedEncodingException | MalformedURLException e) {
            Logger.logError(e);
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }
}
