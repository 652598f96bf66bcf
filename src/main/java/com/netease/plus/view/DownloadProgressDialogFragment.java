/*
 * Shows download progress in a dialog that can be made mandatory. setProgress may be called before
 * the view exists; the value is then kept in progress and applied in onViewCreated. After
 * setCloseable(false) the close text is hidden and a back press ends the whole process through
 * System.exit. Otherwise a back press or the close text dismisses the dialog.
 */
package com.netease.plus.view;

import android.app.Dialog;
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
import com.netease.plus.databinding.DialogProgressBinding;

import timber.log.Timber;

public class DownloadProgressDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Read in onViewCreated and in the back handler. It only changes this class's behaviour and is
     * never passed to DialogFragment.setCancelable.
     */
    private boolean cancelable = true;
    /**
     * Holds updates that arrive before onCreateView; 0 is treated as nothing to apply.
     */
    private int progress = 0;

    public static DownloadProgressDialogFragment newInstance() {
        return new DownloadProgressDialogFragment();
    }

    public DownloadProgressDialogFragment setCloseable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    private DialogProgressBinding binding;

    /**
     * When the view exists this updates both the progress bar and the bound progress variable;
     * otherwise it only remembers the value. Example: setProgress(40) before show stores 40, and
     * onViewCreated then pushes 40 to both.
     */
    public void setProgress(int progress) {
        if (binding != null && binding.progressBar != null) {
            binding.progressBar.setProgress(progress);
            binding.setProgress(progress);
        } else {
            this.progress = progress;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_download_progress, container, false);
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
    public void onClick(View v) {
        // Skips the dismiss if the fragment is already removed. State loss is allowed so that a
        // click after the host saved its state does not throw.
        if (this.isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                if(cancelable){
                    super.onBackPressed();
                }else{
                    // Ends the whole process instead of closing the dialog, so back cannot leave a
                    // non-closeable dialog.
                    System.exit(0);
                }
            }
        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.progress != 0) {
            binding.progressBar.setProgress(progress);
            binding.setProgress(progress);
        }
        // The close text follows the same flag as the back handler, so a non-closeable dialog
        // offers no close control at all.
        binding.closeText.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        binding.closeText.setOnClickListener(this);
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
}
