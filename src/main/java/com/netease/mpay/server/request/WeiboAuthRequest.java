/*
 * Builds the Weibo OAuth login request, whose path embeds the game and device ids via
 * String.format, so no device_id field is sent; extUserId also goes to the parent constructor, and
 * addExtraParams appends ext_user_id and ext_access_token after any bind fields.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

public class WeiboAuthRequest extends BindAuthRequest {
    String extUserId;
    String extAccessToken;

    public WeiboAuthRequest(String gameId, String deviceId, String extUserId, String extAccessToken) {
        super(String.format("/games/%s/devices/%s/users/by_oauth/weibo", gameId, deviceId), extUserId);
        this.extUserId = extUserId;
        this.extAccessToken = extAccessToken;
    }

    @Override
    void addExtraParams(ArrayList<KeyValue> list) {
        list.add(new StringParam("ext_user_id", extUserId));
        list.add(new StringParam("ext_access_token", extAccessToken));
    }
}
