/*
 * Configures OkDownload once, in the constructor of a lazily created singleton, and wraps its
 * tasks for APK downloads. Start builds and enqueues a task, pause cancels it, restart cancels and
 * re-enqueues it with its own listener, and remove also drops dispatcher and breakpoint state.
 * removeAllDownloads walks the task map held by com.netease.plus.util.DownloadManager, then resets
 * GameDownloadStore.
 */
package com.netease.plus.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.netease.plus.App;
import com.netease.plus.util.GameDownloadStore;
import com.netease.plus.vo.GameDownload;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class DownloadManager {

    private volatile static DownloadManager instance = null;

    public static DownloadManager getInstance() {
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
        DownloadUrlConnection.Configuration builder = new DownloadUrlConnection.Configuration();

        //设置连接超时
        builder.connectTimeout(20 * 1000);
        //设置 READ 超时
        builder.readTimeout(20 * 1000);

        DownloadUrlConnection.Factory factory = new DownloadUrlConnection.Factory(builder);
        OkDownload.Builder downloadBuilder = new OkDownload.Builder(App.getContext());
        downloadBuilder.connectionFactory(factory);
        // Installs this configuration, with 20,000 ms connect and read timeouts, as the
        // process-wide instance that OkDownload.with() returns.
        OkDownload.setSingletonInstance(downloadBuilder.build());

        // A static setting: the dispatcher runs at most one task at a time.
        DownloadDispatcher.setMaxParallelRunningCount(1);
    }

    public void pauseDownload(DownloadTask task) {
        if (task != null ) {
            // Only cancels. Unlike removeDownload it keeps the breakpoint record.
            task.cancel();
        }
    }

    public void restartDownload(DownloadTask task) {
        if (task != null ) {
            task.cancel();
            task.enqueue(task.getListener());
        }
    }

    public void removeAllDownloads() {
        HashMap<String, DownloadTask> downloadTaks = com.netease.plus.util.DownloadManager.getDownloadTasks();

        if (downloadTaks != null) {
            for (Map.Entry<String, DownloadTask> entry:downloadTaks.entrySet()) {
                DownloadTask task = entry.getValue();
                if (task != null) {
                    removeDownload(task);
                }
            }
        }

        GameDownloadStore.resetDownloadStatus();
        GameDownloadStore.clearDownloadRecords();

    }
    public void removeDownload(DownloadTask task) {
        if (task != null) {
            Timber.d("removeDownload %s",task.getId());
            task.cancel();
            OkDownload.with().downloadDispatcher().cancel(task.getId());
            // Dropping the breakpoint info makes a later start of the same task begin from zero.
            OkDownload.with().breakpointStore().remove(task.getId());
        }
    }

    public DownloadTask startDownload(GameDownload gameDownload,DownloadListener listener) {
        if (gameDownload != null && !TextUtils.isEmpty(gameDownload.url)) {
            // The file is the packname plus ".apk" in the shared download directory, so
            // GameDownloads with the same packname share one file.
            DownloadTask.Builder builder = new DownloadTask.Builder(gameDownload.url, com.netease.plus.util.DownloadManager.getDownloadDir(), gameDownload.packname + ".apk");
            builder.setMinIntervalMillisCallbackProcess(500);
            // A file that is already complete is downloaded again instead of being reported done
            // at once.
            builder.setPassIfAlreadyCompleted(false);
            builder.setConnectionCount(1);
            DownloadTask task = builder.build();
            Timber.d("DownloadManager id" + task.getId());
            task.cancel();
            task.enqueue(listener);
            return task;
        } else {
            // A null GameDownload or an empty url shows a toast and returns null, so callers must
            // null-check the result.
            Toast.makeText(App.getContext(),"链接出错",Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
