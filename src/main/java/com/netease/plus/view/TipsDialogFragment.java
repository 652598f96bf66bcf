/*
 * Builds a two-button confirmation dialog whose title, content and button labels are set through
 * chained setters before show. onViewCreated copies those values into the data-binding layout and
 * hides any button whose label is empty. The click handlers on the two buttons only dismiss the
 * dialog. The TipsListener is handed to the binding as its pair item, and the default listener
 * also just dismisses while the fragment is added. show commits with state loss allowed and logs
 * an IllegalStateException instead of throwing it.
 */
package com.netease.plus.view;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.netease.plus.databinding.TwoLineTextBinding;

import timber.log.Timber;

public class TipsDialogFragment extends DialogFragment {

    /**
     * Defaults apply when the matching setter is not called; setting a button label to null or
     * empty hides that button.
     */
    private String title = "提示";
    private String content = "";
    private String cancelText = "取消";
    private String confirmText = "确定";
    /**
     * Each default callback dismisses only while the fragment is still added, so a call after
     * removal does nothing.
     */
    private TipsListener listener = new TipsListener() {
        @Override
        public void onCancel() {
            if (TipsDialogFragment.this.isAdded()) {
                TipsDialogFragment.this.dismiss();
            }
        }

        @Override
        public void onConfirm() {
            if (TipsDialogFragment.this.isAdded()) {
                TipsDialogFragment.this.dismiss();
            }
        }
    };

    public static TipsDialogFragment newInstance() {
        return new TipsDialogFragment();
    }

    /**
     * Replaces the default listener; a null argument is passed on to the binding as null.
     */
    public TipsDialogFragment setListener(TipsListener listener) {
        this.listener = listener;
        return this;
    }

    public TipsDialogFragment setTitle(String title) {
        this.title = title;
        return this;

    }

    private TwoLineTextBinding binding;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_tips, container, false);
        // These handlers dismiss directly and never call the listener themselves.
        binding.firstView.setOnClickListener(v -> onCancelClick(v));
        binding.secondView.setOnClickListener(v -> onConfirmClick(v));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title goes to the binding's fourth line and the content to its third, while the
        // first and second lines hold the cancel and confirm labels.
        binding.setFourthLine(title);
        binding.setThirdLine(content);
        binding.setPairItem(listener);
        // Example: setCancelText("") leaves only the confirm button visible, giving a
        // single-button notice.
        if (!TextUtils.isEmpty(cancelText)) {
            binding.firstView.setVisibility(View.VISIBLE);
            binding.setFirstLine(cancelText);
        } else {
            binding.firstView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            binding.secondView.setVisibility(View.VISIBLE);
            binding.setSecondLine(confirmText);
        } else {
            binding.secondView.setVisibility(View.GONE);
        }

    }

    private void onCancelClick(View v) {
        // The isAdded check keeps a quick double tap from dismissing a fragment that is already
        // removed.
        if (this.isAdded()) {
            dismiss();
        }
    }

    private void onConfirmClick(View v) {
        if (this.isAdded()) {
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Timber.d(e.getMessage());
        }
    }

    public interface TipsListener {
        void onCancel();
        void onConfirm();
    }

    public TipsDialogFragment setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TipsDialogFragment setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public TipsDialogFragment setContent(String content) {
        this.content = content;
        return this;

    }
}
