/*
 * Decides, for one download entry, whether to launch, install or download the game again. If the
 * package is installed, it asks DownloadManager to confirm launching it and marks the entry as
 * status 200 in the store. Otherwise it looks up the stored record by URL and package name, and
 * installs the saved file when that file exists and its status is 3 or 200. Failing that, it
 * either starts a download through the adapter right away or, when showConfirm is set, shows a
 * dialog. That dialog's ReinstallDialogListener later reads this object's fields to start the
 * download.
 */
package com.netease.plus.address.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.DownloadManager;
import com.netease.plus.util.GameDownloadStore;
import com.netease.plus.view.TipsDialogFragment;
import com.netease.plus.vo.GameDownload;

import java.io.File;

class CheckInstalledRunnable implements Runnable {
    final GameDownload download;
    /**
     * True when the launch buttons reach this code, so the user is asked before a fresh download
     * starts. It is false from the action button, which downloads straight away.
     */
    final boolean showConfirm;
    final DownloadAdapter.DownloadViewHolder holder;
    final Context context;
    final DownloadAdapter adapter;

    CheckInstalledRunnable(DownloadAdapter adapter, GameDownload download, Context context, boolean showConfirm, DownloadAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.download = download;
        this.context = context;
        this.showConfirm = showConfirm;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (CommonUtils.isPackageInstalled(download.packname)) {
            // 游戏已经安装调用游戏
            DownloadManager.confirmLaunchGame(download.name, download.packname, adapter.handler, context);
            // update database
            if (null != download && download.status != 200) {
                download.status = 200;
                GameDownloadStore.getInstance();
                GameDownloadStore.updateStatus(download);
            }
        } else {
            // The stored record is read instead of the adapter's copy because it carries the save
            // path and the last saved status.
            GameDownload nearDownload = DownloadManager.getDownloadByUrlAndPackname(download.url, download.packname);
            // 上一次下载成功，直接安装
            if (new File(nearDownload.saveUrl).exists() && (nearDownload.status == 3
                    || nearDownload.status == 200)) {
                DownloadManager.installGame(nearDownload.saveUrl);
            } else { // 未安装
                if (!showConfirm) {
                    adapter.startDownload(holder, download, context);
                } else {
                    final TipsDialogFragment dialog = TipsDialogFragment.newInstance();
                    dialog.setContent("系统未安装该游戏，是否重新下载?");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("重新下载");
                    dialog.setListener(new ReinstallDialogListener(this, dialog));
                    // The context must be a FragmentActivity, or this cast fails.
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "alert-modal");
                }
            }
        }
    }
}
