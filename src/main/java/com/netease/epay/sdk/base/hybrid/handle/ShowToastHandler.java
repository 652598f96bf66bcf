/*
 * Shows the message's title as a toast through ToastUtil, then replies to the page through the
 * callback with createRep(0, null).
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.ShowToastMsg;
import com.netease.epay.sdk.base.util.ToastUtil;

import org.json.JSONObject;

public class ShowToastHandler  extends FinanceHandler<ShowToastMsg>{

    @Override
    protected ShowToastMsg buildMsgFromJson(JSONObject json) {
        return new ShowToastMsg(json);
    }

    @Override
    protected void handleRequest(WebView view, Context context, ShowToastMsg msg, JsCallback callback) {
        ToastUtil.show(context,msg.title);
        callback.confirm(createRep(0,null));
    }
}
