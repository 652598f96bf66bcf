/*
 * Shows a tips dialog whose title text is its only wired control, and reports every close to an
 * optional ExitListener. Callers build it with newInstance, chain setListener, then call show.
 * While the fragment is added, the listener is told from onDismiss. If the title is clicked while
 * the fragment is not added, the listener is told straight from the click handler. show commits
 * with state loss allowed and logs an IllegalStateException instead of throwing it, so it can be
 * called late in the host's lifecycle.
 */
package com.netease.plus.view;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.netease.plus.databinding.TextBindingBase;

import timber.log.Timber;

public class BenefitExitDialogFragment extends DialogFragment {


    public interface ExitListener {
        void onClosed();
    }

    /**
     * Optional; null means closes are not reported. It is held only in memory, so a fragment the
     * system recreates comes back with no listener.
     */
    private ExitListener listener;

    public static BenefitExitDialogFragment newInstance() {
        return new BenefitExitDialogFragment();
    }

    public BenefitExitDialogFragment setListener(ExitListener listener) {
        this.listener = listener;
        return this;
    }

    private TextBindingBase binding;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_benefit_exit_tips, container, false);
        // Clicking the title text is the dialog's close action; no other view in the layout gets a
        // click handler here.
        binding.titleText.setOnClickListener(v -> onConfirmClick(v));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taps outside the dialog do not close it, but a back press still can, and that path also
        // reaches onDismiss.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every dismissal route, so the listener hears about back presses as well as
        // title clicks.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onClosed();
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


    /**
     * Once added, dismiss leads to onDismiss, which tells the listener; otherwise it is told here.
     */
    private void onConfirmClick(View v) {
        if (this.isAdded()) {
            dismiss();
        } else if (listener != null) {
            listener.onClosed();
        }
    }
}
