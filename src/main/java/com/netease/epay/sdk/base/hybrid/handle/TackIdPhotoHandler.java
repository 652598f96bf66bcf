/*
 * Lets a web page ask for a photo, either a face shot or another kind chosen by photoType, and
 * returns it to the page as base64. buildMsgFromJson stores photoType and builds no message, so
 * handleRequest reads that field when it launches the picker. The picker's result arrives in path,
 * which decodes and compresses the image on a background thread, deletes the file and confirms on
 * the UI thread. An exception or a null path answers with code 7.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.netease.epay.brick.picpick.PPHelper;
import com.netease.epay.sdk.base.image.BitmapCompressor;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.File;

import org.json.JSONObject;

/**
 * 拍摄证件照或人脸照片，压缩后以 base64 回传给 H5
 */
public class TackIdPhotoHandler extends FinanceHandler<BaseMsg> {

    /**
     * Passed as both the requested width and height to the sampled decode.
     */
    private static final int MAX_PIC_SIZE = 1000;
    /**
     * Size target handed to compressToBase64.
     */
    private static final int MAX_FILE_SIZE_KB = 100;
    /**
     * Stored by handleRequest and used by path to send the reply.
     */
    JsCallback jsCallback;
    String photoType;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
        if (jsonObject != null)
            photoType = jsonObject.optString("photoType");
        // No message object is built; the needed value is kept in photoType, so handleRequest
        // receives a null msg.
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {

        // Only the exact string "face" selects face mode; an empty or missing photoType gives
        // false.
        PPHelper.take(context, "face".equals(photoType), new PPHelper.PPResult() {
            @Override
            public void get(String path) {
                TackIdPhotoHandler.this.path(path);
            }
        });
        this.jsCallback = jsCallback;
    }

    public void path(final String path) {
        if (path != null) {
            BackgroundDispatcher.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final FinanceRep rep = FinanceRep.createRep(0, "", command);
                        final JSONObject result = new JSONObject();
                        Bitmap bitmap = BitmapCompressor.decodeSampledFile(path, MAX_PIC_SIZE, MAX_PIC_SIZE);
                        String imageBase64 = BitmapCompressor.compressToBase64(bitmap, MAX_FILE_SIZE_KB);
                        // Recycles the decoded bitmap once the base64 string exists, freeing its
                        // pixel memory before the reply is built.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        LogUtil.d("TackIdPhotoHandler : bitmap base64 length:" + imageBase64.length());
                        result.put("idCardPhoto", imageBase64);
                        rep.result = result;

                        // The picked file is deleted on both the success and failure paths so no
                        // photo file is left behind.
                        File corFile = new File(path);
                        if (corFile.exists()) {
                            corFile.delete();
                        }
                        // Posts the reply to the UI thread rather than confirming from the
                        // background worker.
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                jsCallback.confirm(rep);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        File corFile = new File(path);
                        if (corFile.exists()) {
                            corFile.delete();
                        }
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                jsCallback.confirm(FinanceRep.createRep(7, "", command));
                            }
                        });
                    }
                }

            });
        } else {
            // A null path answers at once with code 7 on the calling thread, without background
            // work.
            jsCallback.confirm(FinanceRep.createRep(7, "", command));
        }
    }
}
