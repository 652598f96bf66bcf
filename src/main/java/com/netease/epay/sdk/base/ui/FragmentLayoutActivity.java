package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.R;

/**
 * 内容为单个Fragment的页面：首个Fragment由getFirstFragment给出
 */
public abstract class FragmentLayoutActivity extends SdkActivity {
    // 内容Fragment所在的容器
    public static final int FRAGMENT_LAYOUT_ID = R.id.fragment_content;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_fragment_layout);
        if (savedInstanceState == null) {
            Fragment fragment = getFirstFragment();
            if (fragment != null) {
                setContentFragment(fragment);
            }
        }
    }

    public abstract Fragment getFirstFragment();

    public void setContentFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(FRAGMENT_LAYOUT_ID, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }
}
