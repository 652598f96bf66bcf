package com.netease.plus.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.liulishuo.okdownload.a_2;
import com.liulishuo.okdownload.c_2;
import com.liulishuo.okdownload.e_2;
import com.netease.plus.App;
import com.netease.plus.util.DownloadUtils;
import com.netease.plus.util.GameDownloadStore;
import com.netease.plus.vo.GameDownload;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created process-wide singleton; the constructor configures the shared downloader once.
 */
public class DownloadManager {

    private volatile static DownloadManager instance = null;

    public static DownloadManager getInstance() {
        // Double-checked locking relies on the volatile field so other threads never see a
        // half-built instance.
        if (instance == null) {
            synchronized (com.netease.plus.manager.DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager () {
        initDownloader();
    }

    private void initDownloader() {
        com.liulishuo.okdownload.core.connection.b_2.a_2 builder = new com.liulishuo.okdownload.core.connection.b_2.a_2();

        //设置连接超时
        builder.d(20 * 1000);
        //设置 READ 超时
        builder.e(20 * 1000);

        com.liulishuo.okdownload.core.connection.b_2.b_3 factory = new com.liulishuo.okdownload.core.connection.b_2.b_3(builder);
        e_2.a_2 downloadBuilder = new e_2.a_2(App.k());
        downloadBuilder.b(factory);
        e_2.k(downloadBuilder.a());

        com.liulishuo.okdownload.h.e.b_2.u(1);
    }

    public void pauseDownload(c_2 task) {
        if (task != null ) {
            task.i();
        }
    }

    public void restartDownload(c_2 task) {
        if (task != null ) {
            // Cancels first, then re-enqueues with the same listener that task already had.
            task.i();
            task.k(task.r());
        }
    }

    public void removeAllDownloads() {
        HashMap<String, c_2> downloadTaks = DownloadUtils.getDownloadTasks();

        if (downloadTaks != null) {
            for (Map.Entry<String, c_2> entry:downloadTaks.entrySet()) {
                c_2 task = entry.getValue();
                if (task != null) {
                    removeDownload(task);
                }
            }
        }

        // Stored state is reset only after every task has been cancelled and removed.
        GameDownloadStore.resetDownloadStatus();
        GameDownloadStore.clearDownloadRecords();

    }
    public void removeDownload(c_2 task) {
        if (task != null) {
            h.a.a_2.d("removeDownload %s",task.c());
            // Cancels before deleting stored breakpoint info so a running task cannot write it
            // back.
            task.i();
            e_2.l().e().a(task.c());
            e_2.l().a().remove(task.c());
        }
    }

    public c_2 startDownload(GameDownload gameDownload,a_2 listener) {
        // A null download or empty URL shows a toast and returns null.
        if (gameDownload != null && !TextUtils.isEmpty(gameDownload.url)) {
            // File name is the package name plus .apk, so two downloads of the same package share
            // one file.
            c_2.a_2 builder = new c_2.a_2(gameDownload.url, DownloadUtils.getDownloadDir(), gameDownload.packname + ".apk");
            builder.c(500);
            builder.d(false);
            builder.b(1);
            c_2 task = builder.a();
            h.a.a_2.d("DownloadManager id" + task.c());
            // Cancels any earlier run with the same id before enqueueing with the new listener.
            task.i();
            task.k(listener);
            return task;
        } else {
            Toast.makeText(App.k(),"链接出错",Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
