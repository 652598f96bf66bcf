/*
 * Downloads a server list from a URL and returns one address from it. The response body is
 * Base64-decoded into a JSON object, and its "mainland" array becomes the address list. One entry
 * is picked at random; HTTP or JSON errors print a stack trace and give null.
 */
package com.netease.mcount.dns;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mcount.util.Base64Util;

public class ServerListResolver {

    public String pickServerAddress(String url) {

        try {
            HttpClient.HttpResponse response = HttpClient.execute(new HttpRequest(0, url, null, null)
                    .setConnectTimeout(3000).setReadTimeout(3000), false);
            ServerListResponse httpResponse = new ServerListResponse(new String(response.body));
            // An empty "mainland" array also yields null.
            if (httpResponse.addresses != null && httpResponse.addresses.size() > 0) {
                return httpResponse.addresses.get(new Random().nextInt(httpResponse.addresses.size()));
            }
        } catch (HttpClient.HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private class ServerListResponse {
        private final String MAINLAND_KEY = "mainland";
        private final String OVERSEA_KEY = "oversea";
        List<String> addresses;

        public ServerListResponse(String base64EncodedJsonArray) throws JSONException {
            // The whole body must be Base64 text with no surrounding wrapper. A body that decodes
            // to invalid JSON makes the `JSONObject` constructor throw.
            String json = new String(Base64Util.decode(base64EncodedJsonArray, 0));
            JSONObject jsonObject = new JSONObject(json);

            // `getJSONArray` throws `JSONException` if "mainland" is missing or not an array, and
            // that exception reaches the catch in `pickServerAddress`.
            JSONArray addrArray = jsonObject.getJSONArray(MAINLAND_KEY);
            addresses = new ArrayList<>(addrArray.length());
            for (int i = 0; i < addrArray.length(); i++) {
                addresses.add(addrArray.getString(i));
            }

        }
    }


}
