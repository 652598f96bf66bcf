/*
 * Builds a QrResult from QR info and two images. If info was passed to the constructor it is
 * reused; otherwise a QrCodeRequest fetches it. A QrImageRequest then yields a URL that is loaded
 * as a qrSize by qrSize bitmap, and info.url is loaded as a height by height bitmap into qrCode.
 * Only the info step can fail the task.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.graphics.Bitmap;

import com.netease.mpay.Logger;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.data.image.ImageLoader;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.QrCodeRequest;
import com.netease.mpay.server.request.image.QrImageRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.server.response.PayQrCodeInfo2;

public class QrCodeTask extends BaseTask {

    /**
     * Holds the outcome; bitmap and qrCode stay null when their load throws.
     */
    public static class QrResult  {
        public PayQrCodeInfo2 info;
        public Bitmap bitmap;
        public Bitmap qrCode;

        QrResult (PayQrCodeInfo2 info) {
            this.info = info;
            bitmap = null;
            qrCode = null;
        }
    }

    private String name;
    private int width;
    private String qrContent;

    private PayQrCodeInfo2 info;
    private int qrSize;
    private int height;

    public QrCodeTask(Activity activity, String context, String appId, String name, int width, String qrContent, PayQrCodeInfo2 info, int qrSize, int height, RequestCallback<QrResult> callback) {
        super(activity, context, appId, callback);
        this.name = name;
        this.width = width;
        this.qrContent = qrContent;

        this.info = info;
        this.qrSize = qrSize;
        this.height = height;
        super.pauseTask();
    }

    protected QrResult fetchQrCode(BaseTask<QrResult>.RunContext context) throws ServerException {
        // This request sits outside the try block, so a ServerException here fails the whole task,
        // unlike the image errors below.
        QrResult result = new QrResult(info != null ? info : (PayQrCodeInfo2) new ServerClient<>(this.context, this.config, this.environment).execute(new QrCodeRequest(this.config, this.name, this.qrContent, this.width)));
        // Image loading failures are only reported; the result is returned without the bitmaps
        try {
            // A new AccountManager is built from context and config here, not taken from the run
            // context.
            ImageLoader loader = (new AccountManager(this.context, this.config)).getImageLoader();
            result.bitmap = loader.load(new ServerClient<AlipayOrderResponse>(this.context, this.config, this.environment).executeWithResult(new QrImageRequest(this.config, this.name, this.qrContent)).url, this.qrSize, this.qrSize, false, true);
            // If the first load throws, this load is skipped, so qrCode stays null even when
            // info.url could have loaded.
            result.qrCode = loader.load(result.info.url, this.height, this.height, true, true);
        } catch (Exception e) {
            Logger.report(e);
        }
        return result;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchQrCode(context);
    }
}
