/*
 * Returns a screenshot to the page as Base64. The file path comes from an extra on the hosting
 * Activity's intent; the image is then decoded and compressed on a background thread, and the
 * reply is sent from the UI thread. Without a path, the reply goes out at once with code 0 and no
 * result.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.epay.sdk.base.image.BitmapCompressor;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.msg.SetClipboardMsg;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.UIDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class GetScreenshotHandler extends FinanceHandler<BaseMsg> {
    /**
     * Passed to compressToBase64 as its size bound.
     */
    private static final int LIMIT_KB = 100;
    /**
     * Passed to decodeSampledFile as both the width and the height bound.
     */
    private static final int LIMIT_SIZE = 960;
    /**
     * Set on every request and read later by the background task.
     */
    private String picFilePath;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject object) {
        return new SetClipboardMsg(object);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
        final FinanceRep financeRep = createRep(0, null);
        // Reset so that a path from an earlier request is not reused when this context has none.
        picFilePath = null;
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null)
                picFilePath = intent.getStringExtra("epay_screenshot_file_path");
        }
        if (picFilePath != null) {
            BackgroundDispatcher.getInstance().execute(new Runnable() {//在后台线程压缩图片
                @Override
                public void run() {
                    String base64 = BitmapCompressor.compressToBase64(BitmapCompressor.decodeSampledFile(picFilePath, LIMIT_SIZE, LIMIT_SIZE), LIMIT_KB);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("imageBase64", base64);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    financeRep.result = result;
                    // The callback runs on the UI thread, not on the background worker.
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            jsCallback.confirm(financeRep);
                        }
                    });
                }
            });

        } else jsCallback.confirm(financeRep);
    }


}
