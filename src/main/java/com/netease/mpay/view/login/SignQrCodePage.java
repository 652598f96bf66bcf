/*
 * Shows a QR code for one sign method, with a scanner icon, a refresh button and a status line
 * that follows QrScanState. bindContent looks up the image, mask, refresh and status views, stores
 * them in fields and starts in NO_SCAN. setQrBitmap and showScanState use those fields, so they
 * depend on bindContent having run. SCANNED hides the footer and shows the mask with a message
 * naming the method's title. EXPIRED shows the mask with the expired text. NO_SCAN hides the mask.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.widget.SafeClickListener;

public class SignQrCodePage extends BaseLoginPage<SignMethods.SignMethod, SignQrCodePage.QrCodeListener> {
    public enum QrScanState {
        NO_SCAN,
        SCANNED,
        EXPIRED
    }

    public interface QrCodeListener extends LoginPageCallback {
        boolean isQrCodeVisible();

        void loadIcon(ImageView view, String iconUrl, int iconRes, int sizeInPx);

        void onRefresh();
    }

    /**
     * These four view fields are null until bindContent assigns them.
     */
    private ImageView qrImage;
    private View refreshView;

    private View scanMask;
    private TextView statusText;

    public SignQrCodePage(Activity activity, SignMethods.SignMethod signMethod, QrCodeListener listener) {
        super(activity, signMethod, listener, R.layout.netease_mpay__sign_qr_code);
    }

    @Override
    void bindContent() {
        // The footer is shown only when a listener exists and reports it visible. A later SCANNED
        // state hides it, and only another bindContent can show it again.
        footerBar.setVisibility((null != listener && listener.isQrCodeVisible()) ? View.VISIBLE : View.GONE);

        qrImage = (ImageView) activity.findViewById(R.id.netease_mpay__img_qr_code);

        ImageView qrIcon = (ImageView) activity.findViewById(R.id.netease_mpay__icon_qr_code_scanner);
        // The scanner icon's fallback resource is derived from the method id and sized by the
        // scanner-size dimension.
        listener.loadIcon(qrIcon, data.subtitle, SignMethods.SignMethod.getIconRes(data.id), activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__icon_qr_code_scanner_size));
        scanMask = activity.findViewById(R.id.netease_mpay__qr_code_mask);
        refreshView = activity.findViewById(R.id.netease_mpay__qr_code_fresh);
        refreshView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != listener) {
                    listener.onRefresh();
                }
            }
        }.build());
        statusText = (TextView) activity.findViewById(R.id.netease_mpay__qr_code_scanner_text);
        showScanState(QrScanState.NO_SCAN);
    }

    /**
     * A new bitmap always resets the state to no scan, clearing an expired or scanned mask.
     * Calling this before bindContent throws inside showScanState, since the mask is still null.
     */
    public void setQrBitmap(Bitmap bitmap) {
        showScanState(QrScanState.NO_SCAN);

        if (null == qrImage) {
            return;
        }

        qrImage.setImageBitmap(bitmap);
        qrImage.setVisibility(View.VISIBLE);
    }

    public void showScanState(QrScanState scanState) {
        // A null state throws in this switch. EXPIRED leaves the footer's visibility as it was,
        // while SCANNED always hides it.
        switch (scanState) {
            case SCANNED:
                footerBar.setVisibility(View.GONE);
                scanMask.setVisibility(View.VISIBLE);
                statusText.setText(activity.getString(R.string.netease_mpay__sign_qr_code_scanned, data.title));
                break;
            case NO_SCAN:
                scanMask.setVisibility(View.GONE);
                statusText.setText(data.iconUrl);
                break;
            case EXPIRED:
                scanMask.setVisibility(View.VISIBLE);
                statusText.setText(activity.getString(R.string.netease_mpay__sign_qr_code_expired));
                break;
        }
    }

    /**
     * The QR image's dimension converted to pixels, so a bitmap can be produced at the size the
     * view uses.
     */
    public int getQrCodeSize() {
        return activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__img_qr_code_size);
    }
}
