/*
 * Copies the data string sent by the page to the system clipboard as plain text, then replies to
 * the page through the callback with createRep(0, null).
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.SetClipboardMsg;

import org.json.JSONObject;

public class SetClipboardHandler extends FinanceHandler<SetClipboardMsg> {
    @Override
    protected SetClipboardMsg buildMsgFromJson(JSONObject json) {
        return new SetClipboardMsg(json);
    }

    @Override
    protected void handleRequest(WebView view, Context context, SetClipboardMsg msg, JsCallback callback) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "Clipboard" only names the clip; the copied text is msg.data.
        ClipData clip = ClipData.newPlainText("Clipboard", msg.data);
        // Replaces whatever primary clip the clipboard held before.
        cmb.setPrimaryClip(clip);
        callback.confirm(createRep(0, null));
    }
}
