/*
 * Shows a loading dialog whose optional message travels in the fragment arguments under
 * "sdk_loading_text". The factory stores the text and onCreate picks a frameless dialog style from
 * CoreData.inKaola(). onCreateView chooses the layout separately, from CoreData.scenes, and writes
 * the text into it. show() then adds the fragment to an activity's support fragment manager, so
 * the factory must run before show().
 */
package com.netease.epay.sdk.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.EpayScenes;

public class LoadingFragment extends SdkFragment {

    public static LoadingFragment newInstance() {
        // A null text makes onCreateView keep whatever message the inflated layout already
        // defines.
        return newInstance(null);
    }

    public static LoadingFragment newInstance(String text) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sdk_loading_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style decision uses CoreData.inKaola(), while the layout choice in onCreateView
        // tests CoreData.scenes, so the two can be changed independently.
        setStyle(STYLE_NO_FRAME, CoreData.inKaola() ? R.style.epaysdk_BlackDialog_kl : R.style.epaysdk_BlackDialog);

    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, which is why the lint warning is suppressed; the
        // layout root's own layout params are not resolved against a container.
        View view = inflater.inflate(CoreData.scenes == EpayScenes.KAOLA ? R.layout.epaysdk_view_progress_kaola : R.layout.epaysdk_actv_progress, null);
        Bundle bundle = getArguments();
        String text = null;
        if (bundle != null) {
            text = bundle.getString("sdk_loading_text");
        }
        TextView textView = view.findViewById(R.id.tv_progress_me);
        // Null or empty text leaves the layout's default message, and the null check also covers a
        // layout without tv_progress_me.
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        return view;
    }

    public void show(FragmentActivity activity) {
        // A null activity or manager makes the call a silent no-op, so callers get no error when
        // the loading dialog cannot be shown.
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (ft == null) {
            return;
        }
        // The fragment is added with no container view and is tagged with the simple class name,
        // so it can be looked up later by "LoadingFragment".
        ft.add(this, LoadingFragment.class.getSimpleName());
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the added fragment may then be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }
}
