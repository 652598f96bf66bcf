/*
 * Resolves a domain through an HTTP DNS service. It sends the domain as a parameter, with project
 * and token headers, to the service's "/v2" path over HTTPS, routed through a host override. It
 * parses the JSON reply into a domain and a filtered address list, then returns one address picked
 * at random. Null is returned when no usable address comes back.
 */
package com.netease.mcount.dns;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.netease.mcount.SdkConfig;
import com.netease.mcount.util.CommonUtils;

class HttpDnsResolver {

    @Nullable
    protected String fetchAddresses(String host, String authProject, String authToken, String domain) {
        ArrayList<NameValue> params = new ArrayList<>();
        params.add(new HttpParam("domain", domain));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("AUTH-PROJECT", authProject);
        headers.put("AUTH-TOKEN", authToken);

        try {
            // Both timeouts are 3000 ms. The final `false` argument and the request type 0 are
            // passed as they stand to `HttpClient.execute` and `HttpRequest`.
            HttpClient.HttpResponse response = HttpClient.execute(new HttpRequest(0, "https://" + host + "/v2", headers, params)
                    .setConnectTimeout(3000).setReadTimeout(3000)
                    .setHostOverride(new HttpRequest.HostOverride(SdkConfig.config, host, true)), false);
            HttpDnsResponse httpResponse = new HttpDnsResponse(new String(response.body));
            if (httpResponse.addresses != null && httpResponse.addresses.size() > 0) {
                // The reply is accepted when the server echoes no domain or echoes the one asked
                // for; a different domain yields null.
                if (TextUtils.isEmpty(httpResponse.domain) || TextUtils.equals(domain, httpResponse.domain)) {
                    CommonUtils.log("======>>> HttpDnsResponse : " + httpResponse.addresses);
                    return httpResponse.addresses.get(new Random().nextInt(httpResponse.addresses.size()));
                }
            }
        } catch (JSONException | HttpClient.HttpException e) {
            CommonUtils.log(e);
        }
        return null;
    }

    private class HttpDnsResponse {
        private String domain;
        private ArrayList<String> addresses;

        private HttpDnsResponse(String response) throws JSONException {
            try {
                JSONTokener tokener = new JSONTokener(response);
                // A top-level value that is not an object throws `ClassCastException`, which is
                // rethrown as `JSONException`.
                JSONObject object = (JSONObject) tokener.nextValue();
                domain = object.optString("domain");
                addresses = new ArrayList<>();
                JSONArray addrArray = object.optJSONArray("addrs");
                // A missing "addrs" array leaves `addrArray` null. The resulting exception is
                // converted to `JSONException` by the general catch.
                for (int i = 0; i < addrArray.length(); i++) {
                    String addr = addrArray.getString(i);
                    if (isValidAddress(addr)) {
                        addresses.add(addr);
                    }
                }
            } catch (ClassCastException e) {
                throw new JSONException(e.getMessage());
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }
        }

        private boolean isValidAddress(String addr) {
            if (!TextUtils.isEmpty(addr)) {
                int count = addr.replaceAll("\\d", "").length();
                return 3 == count;
            }
            return false;
        }
    }
}
