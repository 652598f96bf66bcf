/*
 * Fills the QR-code login layout from a QrCodeLoginResult: the code bitmap is always shown, while
 * the icon and the tips text appear only when they are present.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.login.QrCodeLoginTask;
import com.netease.mpay.widget.UiUtils;

public class QrCodeLoginPage extends BaseLoginPage<QrCodeLoginTask.QrCodeLoginResult, LoginPageCallback> {

    public QrCodeLoginPage(Activity activity, QrCodeLoginTask.QrCodeLoginResult qrCodeLoginResult, LoginPageCallback listener) {
        super(activity, qrCodeLoginResult, listener, R.layout.netease_mpay__login_qrcode);
    }

    @Override
    void bindContent() {
        ImageView imgQrcode = (ImageView) activity.findViewById(R.id.netease_mpay__img_qr_code);
        imgQrcode.setImageBitmap(data.qrCodeBitmap);
        imgQrcode.setVisibility(View.VISIBLE);

        ImageView iconIv = (ImageView) activity.findViewById(R.id.netease_mpay__icon_qr_code);
        // A null icon is set to GONE rather than left empty, so it takes up no space.
        if (data.iconBitmap != null) {
            iconIv.setImageBitmap(data.iconBitmap);
            iconIv.setVisibility(View.VISIBLE);
        } else {
            iconIv.setVisibility(View.GONE);
        }

        TextView tipsTv = (TextView) activity.findViewById(R.id.netease_mpay__qr_code_tips);
        // data.prompt itself must be non-null; a null or empty text hides the tips view.
        if (!TextUtils.isEmpty(data.prompt.text)) {
            tipsTv.setVisibility(View.VISIBLE);
            // Links inside the HTML tips open through UiUtils.openUrl with this activity.
            UiUtils.setHtmlTextWithLinks(tipsTv, data.prompt.text, new UiUtils.OnUrlClickListener() {
                @Override
                public void onUrlClick(String url) {
                    UiUtils.openUrl(activity, url);
                }
            });
        } else {
            tipsTv.setVisibility(View.GONE);
        }
    }
}
