/*
 * Bottom-anchored dialog fragment that inflates the dialog_set_head_icon layout and hands a
 * three-callback listener to its data binding. Until a caller supplies its own listener, each
 * callback only closes the dialog. The listener is bound once in onViewCreated, so setListener
 * must run before the view is created, because later calls leave the bound listener unchanged.
 */
package com.netease.plus.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.plus.R;
import com.netease.plus.databinding.TripleBarBinding;

import timber.log.Timber;

public class HeadIconDialog extends DialogFragment {
    private TripleBarBinding binding;
    /**
     * Default used when setListener is never called: every callback dismisses, and only while the
     * fragment is added.
     */
    private HeadIconListener listener = new HeadIconListener() {
        @Override
        public void onPositive() {
            if (HeadIconDialog.this.isAdded()) {
                HeadIconDialog.this.dismiss();
            }
        }

        @Override
        public void onNegative() {
            if (HeadIconDialog.this.isAdded()) {
                HeadIconDialog.this.dismiss();
            }
        }

        @Override
        public void onNeutral() {
            if (HeadIconDialog.this.isAdded()) {
                HeadIconDialog.this.dismiss();
            }
        }
    };

    public HeadIconDialog() {
    }

    public static HeadIconDialog newInstance() {
        return new HeadIconDialog();
    }

    /**
     * Replaces the default outright, so a custom listener has to close the dialog itself. Returns
     * this for chaining after newInstance.
     */
    public HeadIconDialog setListener(HeadIconListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_set_head_icon, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: full width, content height, pinned to the bottom with a
        // transparent background and the share-dialog animation.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.animate_share_dialog);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setTabInfo(listener);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host's state is saved.
        // An IllegalStateException from the transaction is only logged, and the dialog is not
        // shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException exception) {
            Timber.d(exception.getMessage());
        }
    }

    public interface HeadIconListener {
        void onPositive();
        void onNegative();
        void onNeutral();
    }
}
