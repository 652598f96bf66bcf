/*
 * Router controller that opens an external H5 flow. It reads the url from its input JSON and
 * launches H5TransferActivity with it, or, when the url is empty, ends at once with code -107.
 */
package com.netease.epay.sdk.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;

import org.json.JSONObject;

public class H5RouterController extends BaseController {
    private String url;

    @Keep
    public H5RouterController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        // optString gives an empty string when the key is absent, which start then treats as an
        // invalid url.
        url = jsonObject.optString("url");
    }

    @Keep
    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        // Every result, success or failure, ends the controller right after the base handling.
        exit(event);
    }

    @Keep
    @Override
    public void start(Context activity) {
        super.start(activity);
        if (TextUtils.isEmpty(url)) {
            deal(new BaseEvent("-107", "url不合法"));
        } else {
            Intent intent = new Intent(activity, H5TransferActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }
}
