/*
 * Handles the answer to StartDownloadTask's mobile-data prompt. onCancel dismisses the dialog and
 * checks the network again. With no network it posts a toast; otherwise it runs the same start
 * steps as StartDownloadTask's direct path: a history reload broadcast in MODE_HISTORY,
 * pretreatAndDownload, status 1 saved to the store, and a rebind. onConfirm only dismisses the
 * dialog.
 */
package com.netease.plus.address.adapter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.plus.App;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.DownloadManager;
import com.netease.plus.util.GameDownloadStore;
import com.netease.plus.view.TipsDialogFragment;

class MobileDataDialogListener implements TipsDialogFragment.TipsListener {
    final StartDownloadTask task;
    final TipsDialogFragment dialog;

    MobileDataDialogListener(StartDownloadTask task, TipsDialogFragment dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        if (dialog.isAdded()) {
            dialog.dismiss();
        }
        // 从网络的角度再次检测
        if (CommonUtils.getNetworkType(App.getInstance()) == 0) {
            if (null != task.adapter.handler) {
                task.adapter.handler.post(new ShowNetworkHintRunnable(MobileDataDialogListener.this));
            }
        } else {
            // 继续下载
            // 重新下载
            if (task.adapter.mode == DownloadAdapter.MODE_HISTORY) {
                // The broadcast carries only the download URL, under DOWN_URL.
                Intent intent = new Intent("DOWNLOAD_RELOAD_HISTORY_ITEM_INTENT_ACTION");
                intent.putExtra("DOWN_URL", task.download.url);
                //发送广播
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
            }
            DownloadManager.pretreatAndDownload(task.download, null, null);
            // 更新状态
            task.download.status = 1;
            GameDownloadStore.getInstance();
            GameDownloadStore.updateStatus(task.download);
            // The rebind posts to the adapter's handler, so the row updates on that thread.
            task.adapter.bindItem(task.holder, task.download);
        }
    }

    @Override
    public void onConfirm() {
        if (dialog.isAdded()) {
            dialog.dismiss();
        }
    }
}
