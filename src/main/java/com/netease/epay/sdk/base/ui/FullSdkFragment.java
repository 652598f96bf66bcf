package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

/**
 * 全屏（内嵌在页面中）的Fragment，不以弹窗显示
 */
public class FullSdkFragment extends SdkFragment {
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findV(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    protected void back(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
