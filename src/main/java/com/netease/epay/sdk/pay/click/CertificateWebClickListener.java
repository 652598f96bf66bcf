/*
 * Opens a certificate web page when the view is clicked. It reads the activity from the clicked
 * view's context on each click and starts the web view activity for a result with the URL given at
 * construction.
 */
package com.netease.epay.sdk.pay.click;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.WebViewActivity;

public class CertificateWebClickListener implements View.OnClickListener {

    private String url;
    private FragmentActivity activity;

    public CertificateWebClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        activity = (FragmentActivity) v.getContext();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("epaysdk_hide_back_button_flag", true);
        // Request code 1001 lets the calling activity pick out this page's result; the extra flag
        // asks the page to hide its back button.
        activity.startActivityForResult(intent, 1001);
    }
}
