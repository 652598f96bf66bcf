/*
 * Answers CheckInstalledRunnable's reinstall prompt. onCancel dismisses the dialog and starts a
 * fresh download through the adapter with the runnable's holder, entry and context; onConfirm only
 * dismisses.
 */
package com.netease.plus.address.adapter;

import com.netease.plus.view.TipsDialogFragment;

class ReinstallDialogListener implements TipsDialogFragment.TipsListener {
    final CheckInstalledRunnable runnable;
    final TipsDialogFragment dialog;

    ReinstallDialogListener(CheckInstalledRunnable runnable, TipsDialogFragment dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        if (dialog.isAdded()) {
            dialog.dismiss();
        }
        runnable.adapter.startDownload(runnable.holder, runnable.download, runnable.context);
    }

    @Override
    public void onConfirm() {
        if (dialog.isAdded()) {
            dialog.dismiss();
        }
    }
}
