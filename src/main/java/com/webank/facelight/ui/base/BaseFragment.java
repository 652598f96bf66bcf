/*
 * Builds a fragment screen from a shared base layout that holds a title bar and a content area,
 * and lets subclasses fill that area in initViews. onCreateView stores the inflater and finds the
 * content area before it calls initViews. This means findView, findClickableView and
 * addContentLayout only work from initViews onward. Views wired through findClickableView send
 * their clicks to the subclass's onClick.
 */
package com.webank.facelight.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.webank.facelight.ui.component.TitleBar;

import wbcf.res.exports.IdExports;
import wbcf.res.exports.LayoutExports;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private TitleBar     titleBar;
    private LinearLayout contentLayout;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(LayoutExports.wbcf_base_fragment_layout, container, false);
        contentLayout = (LinearLayout) view.findViewById(IdExports.wbcf_contain);
        // The title bar is looked up inside the content area, so the base layout must nest it
        // there; if it is not found, hideTitleBar fails on null.
        titleBar = findView(IdExports.wbcf_title_bar);
        initViews();
        return view;
    }

    public abstract void initViews();

    public <T> T findView(int id) {
        // The cast is unchecked, so a wrong target type fails only where the caller assigns the
        // result.
        return  (T) contentLayout.findViewById(id);
    }

    public <T extends View> T findClickableView(int id) {
        T view = findView(id);
        view.setOnClickListener(this);
        return view;
    }

    // Adds the inflated layout to the content area and returns the content area itself
    public View addContentLayout(int layoutId) {
        // The view is inflated with no parent, so explicit params are set to make it fill the
        // content area.
        View view =  inflater.inflate(layoutId, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(view);
        return contentLayout;
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }
}
