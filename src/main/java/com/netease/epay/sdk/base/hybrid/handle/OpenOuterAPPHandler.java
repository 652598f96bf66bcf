/*
 * Handles a web page's request to open an external app. It uses the message's openURL when the
 * named package is installed, and otherwise uses its backupURL. It fires a browsable VIEW intent
 * for that address only if some activity can take it, and it answers the page through the callback
 * whether or not anything opened.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OpenOuterAPPMsg;
import com.netease.epay.sdk.base.util.AppUtils;

import org.json.JSONObject;

public class OpenOuterAPPHandler extends FinanceHandler<OpenOuterAPPMsg> {
    @Override
    protected OpenOuterAPPMsg buildMsgFromJson(JSONObject json) {
        return new OpenOuterAPPMsg(json);
    }

    @Override
    protected void handleRequest(WebView view, Context context, OpenOuterAPPMsg msg, JsCallback callback) {
        String targetURL = null;
        if (AppUtils.isPackageInstalled(msg.packageName, context) && !TextUtils.isEmpty(msg.openURL)) {
            // Inside the epay app, a link starting with epay163 first calls BaseData.callExit with
            // -100 and then is still opened below.
            if (AppUtils.isEpayApp(context) && msg.openURL.startsWith("epay163")) {
                BaseData.callExit("-100", "用户手动退出该业务");
            }
            targetURL = msg.openURL;
        } else if (!TextUtils.isEmpty(msg.backupURL)) {
            targetURL = msg.backupURL;
        }
        // Nothing to open when the app is missing and no backup URL was given
        if (targetURL != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetURL));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves resolution to the URI and the browsable
            // category alone.
            intent.setComponent(null);
            intent.setSelector(null);
            // Skipping the launch when nothing resolves keeps startActivity from throwing on an
            // unhandled URI.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
        callback.confirm(createRep(0, null));
    }
}
