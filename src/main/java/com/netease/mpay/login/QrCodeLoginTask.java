/*
 * Produces everything the QR login screen draws in one background step. It takes a code (given, or
 * fetched for the device), draws its bitmap with the account manager's encoder, and renders the
 * app icon to a bitmap. The result wraps the code with a prompt that is never null.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.QrcodeCreateRequest;
import com.netease.mpay.server.response.QrCodeInfo;

/**
 * Gets a login QR code for this device, a new one from the server unless one is given (a code
 * whose image failed), and draws it: the code qrSize pixels square, the app's icon for its centre
 * iconSize pixels square.
 */
public class QrCodeLoginTask extends BaseTask<QrCodeLoginTask.QrCodeLoginResult> {

    /** The code and its images; qrCodeBitmap is null when the code could not be drawn. */
    public static class QrCodeLoginResult {
        public final QrCodeInfo info;
        public final QrCodeInfo.Prompt prompt;
        public Bitmap qrCodeBitmap;
        public Bitmap iconBitmap;

        QrCodeLoginResult(QrCodeInfo info) {
            this.info = info;
            // A code without a prompt gets an empty Prompt, so the screen can read prompt without
            // a null check.
            this.prompt = info.prompt != null ? info.prompt : new QrCodeInfo.Prompt(null);
        }
    }

    private final QrCodeInfo info;
    private final int qrSize;
    private final int iconSize;

    public QrCodeLoginTask(Activity activity, String gameId, String userType, QrCodeInfo info, int qrSize, int iconSize,
                           RequestCallback<QrCodeLoginResult> callback) {
        super(activity, gameId, userType, callback);
        this.info = info;
        this.qrSize = qrSize;
        this.iconSize = iconSize;
        showLoading();
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        // Passing an existing code skips the network and only redraws it; otherwise a new code is
        // created for this device id.
        QrCodeInfo code = info != null ? info : new ServerClient<QrCodeInfo>(activity, gameId, channelId)
                .execute(new QrcodeCreateRequest(gameId, context.getDeviceInfo().deviceId));
        QrCodeLoginResult result = new QrCodeLoginResult(code);
        // The code is drawn square with qrSize as both width and height, e.g. 300 gives a 300 by
        // 300 bitmap.
        result.qrCodeBitmap = context.accountManager.getQrCodeEncoder().encode(code.qrContent, qrSize, qrSize, false, true);
        Drawable icon = activity.getApplicationInfo().loadIcon(activity.getPackageManager());
        // A zero or negative iconSize, or an app without an icon, leaves iconBitmap null.
        // Otherwise the icon fills an iconSize square, e.g. 48 by 48, on a new ARGB_8888 bitmap
        // that starts transparent.
        if (icon != null && iconSize > 0) {
            result.iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            // setBounds before draw is what scales the drawable to fill the bitmap.
            icon.setBounds(0, 0, iconSize, iconSize);
            icon.draw(new Canvas(result.iconBitmap));
        }
        return result;
    }
}
