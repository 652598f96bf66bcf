/*
 * Shows and dismisses a single reusable dialog for an activity: either a titled dialog (mode 1,
 * the default) or a loading dialog after useProgressBar(). show() creates the fragment lazily and
 * keeps it for later calls, so mode and title should be set before the first show().
 * dismissDialog() does nothing until show() has created the fragment.
 */
package com.netease.plus.util;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.netease.plus.view.AutoDismissTitleDialog;
import com.netease.plus.view.LoadingDialogFragment;

public class SimpleDialogBuilder implements LifecycleObserver {
    private DialogFragment dialog;
    private FragmentActivity activity;
    /**
     * 1 selects the titled dialog and 2 the loading dialog; with any other value, show() and
     * dismissDialog() do nothing.
     */
    private int dialogMode = 1;
    private String title;

    public SimpleDialogBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public void dismissDialog() {
        if (dialog == null) return;
        switch (dialogMode) {
            case 1:
                dialog.dismiss();
                break;
            case 2:
                LoadingDialogFragment dialogFragment = (LoadingDialogFragment) dialog;
                dialogFragment.dismissLoading();
                break;
        }
    }

    public SimpleDialogBuilder useProgressBar() {
        this.dialogMode = 2;
        return this;
    }

    public SimpleDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        switch (dialogMode) {
            case 1:
                if (dialog == null) {
                    dialog = AutoDismissTitleDialog.newInstance(title);
                } else {
                    // When the fragment is reused, the current title is passed again under the
                    // "title" argument key.
                    Bundle args = new Bundle();
                    args.putString("title", title);
                    dialog.setArguments(args);
                }
                // The isAdded check stops the same fragment from being added twice while it is
                // still showing. commitAllowingStateLoss lets the add go ahead even after the
                // activity has saved its state, though the dialog may then be lost on restore.
                if (activity != null && !dialog.isAdded()) {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(dialog, "simple-error-dialog")
                            .commitAllowingStateLoss();
                }
                break;
            case 2:
                if (dialog == null) {
                    dialog = new LoadingDialogFragment();
                }
                LoadingDialogFragment dialogFragment = (LoadingDialogFragment) dialog;
                // The loading fragment adds itself through showLoading under its own tag, separate
                // from the titled dialog's tag.
                dialogFragment.showLoading(activity.getSupportFragmentManager(), "simple-progress-bar-dialog");
                break;
        }

    }
}
