/*
 * Shows a CreditPayFragment inside a transparent activity. start launches the activity with
 * CLEAR_TOP, and both creation and each new intent delivered to an existing instance call
 * refreshPayView, which puts a fresh fragment in place.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.R;

public class CreditPayActivity extends SdkActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CreditPayActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing instance of this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void refreshPayView() {
        showPayFragment();
    }

    public void showPayFragment() {
        CreditPayFragment securedPayFragment = new CreditPayFragment();
        LogicUtil.showFragmentInActivity(securedPayFragment, this);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        refreshPayView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A fresh fragment is built here, so a relaunch shows a new pay screen instead of the old
        // fragment's state.
        refreshPayView();
    }
}
