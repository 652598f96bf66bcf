/*
 * Builds and shows a non-cancelable dialog telling the user that real-name verification failed,
 * with the tagged message rendered into one TextView. A tap on the message's onUrsRealnameClicked
 * span is passed to realnameListener with that view. The confirm button dismisses the dialog and
 * then calls okListener. show does nothing when create returns null for a destroyed activity.
 */
package com.netease.mpay.anti_addiction;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;
import com.netease.mpay.anti_addiction.wigdet.SkinColorProviders;
import com.netease.mpay.skin.SkinInflater;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.SafeDialog;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.sound.SoundBox;

/**
 * 防沉迷SDK "实名信息校验不通过"弹窗
 */
public class RealnameVerifyDialog {
    private Activity activity;
    // 实名校验规则
    private String message;
    // 实名超链接回调
    private View.OnClickListener realnameListener;
    // 确定按钮回调
    private View.OnClickListener okListener;

    public RealnameVerifyDialog(Activity activity, String message, String title, View.OnClickListener realnameListener, View.OnClickListener okListener) {
        this.activity = activity;
        this.message = message;
        this.realnameListener = realnameListener;
        this.okListener = okListener;
    }

    public static void show(Activity activity, String message, String title, View.OnClickListener realnameListener, View.OnClickListener okListener) {
        Dialog dialog = new RealnameVerifyDialog(activity, message, title, realnameListener, okListener).create();
        if (dialog != null) {
            dialog.show();
            SoundBox.getInstance().playSound(2);
        }
    }

    public Dialog create() {
        // A null return lets show skip both the dialog and the sound.
        if (UiUtils.isActivityDestroyed(activity)) {
            return null;
        }
        Dialog dialog = new SafeDialog(activity, R.style.NeteaseMpay_AntiAddiction_Window);
        // Installed before setContentView so the skin factory applies to the layout's views.
        SkinInflater.installFactory(dialog.getLayoutInflater(), new SkinInflater());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.netease_mpay__anti_addiction_invalid_realname_verify_dialog);
        dialog.setCancelable(false);

        // 实名信息校验不通过提示
        final TextView realnameMsgView = (TextView) dialog.findViewById(R.id.netease_mpay__alert_message);
        NtSdkTagParser.TagViewBinder binder = new NtSdkTagParser.TagViewBinder(realnameMsgView, new NtSdkTagParser.OnSpanClickListener() {
            @Override
            public void onUrsRealnameClicked(String realname) {
                // 实名校验规则跳转链接处理
                if (realnameListener != null) {
                    realnameListener.onClick(realnameMsgView);
                }
            }

            // Other span kinds are ignored in this dialog.
            @Override
            public void onRealnameClicked() {
            }

            @Override
            public void onFFRulesClicked(String ffRules) {
            }
        });
        // Binding through the binder routes the span taps defined above to realnameListener.
        NtSdkTagParser.bind(NtSdkTagParser.parse(this.message), SkinColorProviders.getFontH22Provider(this.activity), binder);

        Button btnOk = (Button) dialog.findViewById(R.id.netease_mpay__i_know);
        btnOk.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Dismisses first, then passes the button itself to okListener as the clicked
                // view.
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        return dialog;
    }
}
