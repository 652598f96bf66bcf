/*
 * Base for fragments shown inside a page rather than as a dialog. It keeps the root view for
 * findV. It moves forward by replacing the page container with a back-stack entry. It sends
 * title-bar back to the activity's onBackPressed, so FragmentLayoutActivity's back order applies.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.theme.LightDarkSupport;

/**
 * 全屏（内嵌在页面中）的Fragment，不以弹窗显示
 */
public class FullSdkFragment extends SdkFragment {
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off DialogFragment's own dialog so the view is placed in the container.
        setShowsDialog(false);
    }

    // 子类onCreateView返回的根视图
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overwrites whatever the subclass assigned in onCreateView with the view actually
        // returned.
        rootView = view;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findV(int id) {
        // Returns null before the view exists; a wrong type only fails with ClassCastException
        // where the caller assigns the result.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    // 在页面中打开下一个Fragment，返回键回到本Fragment
    protected void addNextFragment2Activity(Fragment next) {
        if (getActivity() == null) {
            return;
        }
        // addToBackStack makes the next back press undo this replace through the FragmentManager,
        // before the activity's own fragment stack is used.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID, next, next.getClass().getSimpleName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    // 按宿主设置的深浅色主题刷新控件颜色
    protected void updateViews(View view) {
        if (view != null && getContext() != null) {
            LightDarkSupport.setLightOrDarkMode(getContext(), view);
        }
    }

    @Override
    protected void back(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
