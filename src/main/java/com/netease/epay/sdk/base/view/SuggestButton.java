/*
 * Text button that shows a SuggestAction's title inside a dialog and, when tapped, carries out the
 * action named by the action's way field. setSuggestAction installs the click handler and needs
 * the hosting DialogFragment. setCloseClick and setIsHomeUrl only set fields that are read at
 * click time, so they work whether called before or after it. Each tap is first reported to
 * DATrackUtil. The way then decides whether to open an in-SDK web page, hand a URI to another app,
 * open the dialer, run the close listener, or exit through BaseData.callExit with the given code
 * and desc.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.datac.DATrackUtil;

public class SuggestButton extends TextView {
    /**
     * When true, redirect_inner also passes code and desc under the shutdown-after-web-page
     * extras.
     */
    private boolean isHomeUrl;
    /**
     * Optional listener run by the close, route and cus_service actions; if it is null, that step
     * is skipped.
     */
    private View.OnClickListener closeClick;

    public SuggestButton(Context context) {
        super(context);
        this.setTextColor(Color.parseColor("#007aff"));
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        this.setGravity(Gravity.CENTER);
        this.setSingleLine();
        this.setMaxLines(1);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setCloseClick(View.OnClickListener closeClick) {
        this.closeClick = closeClick;
    }

    public void setIsHomeUrl(boolean isHomeUrl) {
        this.isHomeUrl = isHomeUrl;
    }

    public void setSuggestAction(@NonNull final DialogFragment dialogFragment, @NonNull final SuggestAction suggestAction, final String code, final String desc) {
        this.setText(suggestAction.title);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing way is written back into the action as quit, so this tap and every
                // later one take the quit branch.
                if (TextUtils.isEmpty(suggestAction.way)) {
                    suggestAction.way = "quit";
                }
                DATrackUtil.trackSuggestActionOccur(suggestAction.way, code, desc);
                // Cases that break fall through to dismissAllowingStateLoss at the end. Cases that
                // return handle dismissal themselves or skip it. Any unrecognised way does nothing
                // beyond the tracking call.
                switch (suggestAction.way) {
                    case "redirect_inner":
                        // If content is empty, no page opens, but the dialog is still dismissed
                        // after the switch.
                        if (!TextUtils.isEmpty(suggestAction.content)) {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("url", suggestAction.content);
                            if (isHomeUrl) {
                                intent.putExtra("epaysdk_shutdown_after_web_page_code", code);
                                intent.putExtra("epaysdk_shutdown_after_web_page_desc", desc);
                            }
                            intent.putExtra("epaysdk_quit_after_close_flag", suggestAction.quitAfterClose);
                            intent.putExtra("epaysdk_hide_back_button_flag", suggestAction.hideBackButton);
                            intent.putExtra("epaysdk_webivew_page_errorCode", code);
                            intent.putExtra("epaysdk_webivew_page_errorDesc", desc);
                            getContext().startActivity(intent);
                        }

                        break;
                    case "redirect_outer": {
                        //钱包已安装时优先使用subContent跳转，否则使用content；随后关闭dialog并退出
                        boolean isEpayInstall = AppUtils.isPackageInstalled("com.netease.epay", getContext());
                        String outerUri = null;
                        // If the wallet is installed and subContent is set, subContent is used;
                        // otherwise content is used. If neither applies, outerUri stays null and
                        // nothing is started, but the dialog still closes and the SDK still exits.
                        if (isEpayInstall && !TextUtils.isEmpty(suggestAction.subContent)) {
                            outerUri = suggestAction.subContent;
                        } else {
                            if (!TextUtils.isEmpty(suggestAction.content)) {
                                outerUri = suggestAction.content;
                            }
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, outerUri == null ? null : Uri.parse(outerUri));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // resolveActivity stops a start for a URI that no installed app can
                        // handle, which would otherwise throw ActivityNotFoundException.
                        if (outerUri != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                            // The application context outlives the dialog's activity, and starting
                            // from it needs the NEW_TASK flag added above. The start runs 500 ms
                            // later, after the dismissal and callExit below.
                            Context context = getContext().getApplicationContext();
                            new Handler().postDelayed(new StartActivityRunnable(context, intent), 500);
                        }
                        dialogFragment.dismissAllowingStateLoss();
                        BaseData.callExit(code, desc);
                        return;
                    }
                    case "close":
                        //关闭dialog
                        dialogFragment.dismiss();
                        if (closeClick != null) {
                            closeClick.onClick(view);
                        }
                        return;
                    case "quit":
                        //退出并回调
                        BaseData.callExit(code, desc);
                        return;
                    case "route":
                        //关闭dialog
                        if (closeClick != null) {
                            closeClick.onClick(view);
                        }
                        break;
                    case "cus_service":
                        //拨打客服电话，并关闭dialog
                        if (!TextUtils.isEmpty(suggestAction.content)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The content is used as a phone number. ACTION_DIAL only opens the
                            // dialer with the number filled in and needs no call permission.
                            intent.setData(Uri.parse("tel:" + suggestAction.content));
                            getContext().startActivity(intent);
                        }
                        if (closeClick != null) {
                            closeClick.onClick(view);
                        }
                        break;
                    default:
                        return;
                }
                dialogFragment.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Being static, the posted runnable keeps no reference to the button or its activity, only the
     * application context and the intent.
     */
    private static class StartActivityRunnable implements Runnable {

        private Context context;
        private Intent intent;

        StartActivityRunnable(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            context.startActivity(intent);
        }
    }
}
