/*
 * Offers the back key first to a WebFragment in the fragment container; the normal back behaviour
 * runs only when that fragment doesn't consume it.
 */
package com.netease.epay.sdk.pay.ui;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;

/**
 * 支付业务网页的页面：返回键先交给网页
 */
public abstract class WebActivity extends FragmentLayoutActivity {

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(FRAGMENT_LAYOUT_ID);
        if (fragment instanceof WebFragment && ((WebFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
