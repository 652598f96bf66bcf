/*
 * Starts one download on a worker thread while holding DownloadAdapter.LOCK, so it never overlaps
 * a pause, resume or delete from the adapter. With no network it posts a toast. With network type
 * 1 it starts at once: in MODE_HISTORY it first sends a history reload broadcast, then it marks
 * the entry status 1, saves it and rebinds the row. Any other network type shows a dialog, and
 * that dialog's MobileDataDialogListener onCancel callback runs the same start steps.
 */
package com.netease.plus.address.adapter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.plus.App;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.DownloadManager;
import com.netease.plus.util.GameDownloadStore;
import com.netease.plus.view.TipsDialogFragment;
import com.netease.plus.vo.GameDownload;

class StartDownloadTask implements Runnable {
    final GameDownload download;
    final DownloadAdapter.DownloadViewHolder holder;
    final Context context;
    final DownloadAdapter adapter;

    StartDownloadTask(DownloadAdapter adapter, GameDownload download, DownloadAdapter.DownloadViewHolder holder, Context context) {
        this.adapter = adapter;
        this.download = download;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (DownloadAdapter.LOCK) {
            // 无网络
            if (CommonUtils.getNetworkType(App.getInstance()) == 0) {
                if (null != adapter.handler) {
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showNetworkErrorToast(App.getInstance());
                        }
                    });
                }
            } else if (CommonUtils.getNetworkType(App.getInstance()) == 1) {
                // 重新下载
                if (adapter.mode == DownloadAdapter.MODE_HISTORY) {
                    Intent intent = new Intent("DOWNLOAD_RELOAD_HISTORY_ITEM_INTENT_ACTION");
                    intent.putExtra("DOWN_URL", download.url);
                    //发送广播
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                }
                DownloadManager.pretreatAndDownload(download, null, null);
                // 更新状态
                download.status = 1;
                GameDownloadStore.getInstance();
                GameDownloadStore.updateStatus(download);
                adapter.bindItem(holder, download);
            } else { // 流量
                // 构建dialog 询问是否用 流量
                final TipsDialogFragment dialog = TipsDialogFragment.newInstance();
                dialog.setContent("检测到当前为移动网络，是否继续下载?");
                dialog.setCancelText("取消");
                dialog.setConfirmText("下载");
                dialog.setListener(new MobileDataDialogListener(this, dialog));
                // The context must be a FragmentActivity for this cast. The dialog uses the same
                // alert-modal tag as the other prompts.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "alert-modal");
            }
        }

    }
}
