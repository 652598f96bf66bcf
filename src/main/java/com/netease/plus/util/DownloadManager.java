/*
 * Static helpers that start, pause, track and install game APK downloads. startDownloadChecked
 * checks the network type, sets the stored record to status 1 in GameDownloadStore and hands off
 * to pretreatAndDownload. On its own thread, pretreatAndDownload probes the file size with a
 * blocking OkHttp call, then either restarts an existing DownloadTask or creates one through
 * com.netease.plus.manager.DownloadManager. Task callbacks write progress back to
 * GameDownloadStore and broadcast it locally with action DOWNLOAD_PROGRESS_INTENT_ACTION, while
 * notifyDownloadStatus pushes per-package status strings to the JS callbacks in jsDownloads.
 * downloadTasks, keyed by download URL, is the shared state the download paths read and write
 * under downloadLock; record lookups hold taskListLock.
 */
package com.netease.plus.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.netease.plus.App;
import com.netease.plus.view.TipsDialogFragment;
import com.netease.plus.vo.GameDownload;
import com.netease.plus.vo.JSToGameDownload;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    //与JS同步通信的数据
    public static List<JSToGameDownload> jsDownloads = new ArrayList<>();
    /**
     * Built lazily by getContentLength on its first call and reused for every later size probe.
     */
    private static OkHttpClient httpClient;
    //按下载地址保存的下载任务
    private static HashMap<String, DownloadTask> downloadTasks = new HashMap<>();
    //保证下载所处流程被串行执行的锁
    public final static Object downloadLock = new Object();
    //保证读写下载任务列表被串行执行的锁
    private final static Object taskListLock = new Object();
    /**
     * Serializes the taskEnd and progress callbacks of every task created in pretreatAndDownload,
     * so store updates and broadcasts from different tasks do not interleave.
     */
    private final static Object taskCallbackLock = new Object();

    /**
     * Pauses the task for game.url but leaves it in downloadTasks, so a later pretreatAndDownload
     * for the same URL finds it and restarts it instead of creating a new task. Does nothing when
     * no task is registered for the URL.
     */
    public static void cancelDownload(GameDownload game) {
        synchronized (downloadLock) {
            if (downloadTasks.containsKey(game.url)) {
                DownloadTask task = downloadTasks.get(game.url);
                Timber.d("DownloadManager cancelDownload %s", task);
                if (null != task) {
                    com.netease.plus.manager.DownloadManager.getInstance().pauseDownload(task);
                }
            }
        }
    }

    /**
     * Passes no WebView or Handler, so notifyDownloadStatus sends nothing to JS and taskEnd never
     * shows the storage toast for these downloads.
     */
    public static void startDownload(final Context mContext, final GameDownload gameDownload) {
        startDownloadChecked(mContext, gameDownload, null, null);
    }

    /**
     * A getNetworkType result of 1 starts at once; any other value shows a TipsDialogFragment
     * first, and the cast on mContext requires a FragmentActivity in that branch. downloadLock
     * covers only this decision and the dialog setup: the listener runs later outside the lock,
     * and pretreatAndDownload takes the lock again on its own thread.
     */
    public static void startDownloadChecked(final Context mContext, final GameDownload gameDownload, WebView webView, Handler handler) {
        synchronized (downloadLock) {//保证此处的下载逻辑被串行执行
            boolean isWifi = CommonUtils.getNetworkType(mContext) == 1;
            if (isWifi) {
                // JS is told "300" before the size probe. Status 1 is stored first, because
                // updateProgress only accepts progress for records in 1, 2 or -1.
                notifyDownloadStatus(handler, gameDownload.packname, "300", webView);
                gameDownload.status = 1;
                GameDownloadStore.getInstance().updateStatus(gameDownload);
                pretreatAndDownload(gameDownload, webView, handler);
            } else {
                TipsDialogFragment dialog = TipsDialogFragment.newInstance();
                dialog.setContent("检测到当前为移动网络，是否继续下载?");
                dialog.setCancelText("取消");
                dialog.setConfirmText("下载");
                dialog.setListener(new TipsDialogFragment.TipsListener() {
                    // In this listener, onCancel is the path that starts the download, repeating
                    // the immediate branch above; onConfirm only dismisses the dialog.
                    @Override
                    public void onCancel() {
                        if (dialog.isAdded())
                            dialog.dismiss();
                        notifyDownloadStatus(handler, gameDownload.packname, "300", webView);
                        gameDownload.status = 1;
                        GameDownloadStore.getInstance().updateStatus(gameDownload);
                        pretreatAndDownload(gameDownload, webView, handler);
                    }

                    @Override
                    public void onConfirm() {
                        if (dialog.isAdded())
                            dialog.dismiss();
                    }
                });
                dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "alert-modal");
            }
        }
    }

    /**
     * 获得下载文件的大小
     */
    public static long getContentLength(String url) {
        // Blocking call, so it must run off the main thread; pretreatAndDownload calls it from its
        // worker thread. The result stays 0 on a non-2xx response or an IOException. OkHttp
        // reports -1 when the body length is unknown.
        final Request request = new Request.Builder().url(url).build();
        long contentLength = 0;
        if (null == httpClient) {
            httpClient = new OkHttpClient.Builder().build();
        }
        try {
            Response execute = httpClient.newCall(request).execute();
            if (null != execute && execute.isSuccessful()) {
                contentLength = execute.body().contentLength();
                execute.close();
            }
        } catch (IOException e) {
            Timber.d("getContentLength = %s",e.getMessage());
        }
        return contentLength;
    }

    /**
     * Uses the external cache dir when external storage is mounted, otherwise the internal one,
     * and returns it with "/download/" and a trailing slash appended. Returns an empty string when
     * the chosen dir is null.
     */
    public static String getDownloadDir() {
        //判断是否存在sd卡
        boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File cacheFile;
        if (!sdExist) {
            cacheFile = App.getContext().getCacheDir();
        } else {
            cacheFile = App.getContext().getExternalCacheDir();
        }
        String rootDir = "";
        if (null != cacheFile) {
            rootDir = cacheFile.getAbsolutePath() + "/download/";
        } else {
            Timber.e("cacheFile is null");
        }
        return rootDir;
    }

    /**
     * Same directory choice as getDownloadDir. For example, pkgName "a.b" gives
     * ".../download/a.b.apk", and the result is an empty string when no cache dir is available.
     */
    public static String getApkPath(String pkgName) {
        //判断是否存在sd卡
        boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File cacheFile;
        if (!sdExist) {
            cacheFile = App.getContext().getCacheDir();
        } else {
            cacheFile = App.getContext().getExternalCacheDir();
        }
        String rootDir = "";
        if (null != cacheFile) {
            rootDir = cacheFile.getAbsolutePath() + "/download/" + pkgName + ".apk";
        } else {
            Timber.e("cacheFile is null");
        }
        return rootDir;
    }

    public static HashMap<String, DownloadTask> getDownloadTasks() {
        // Returns the live map rather than a copy, so callers see and change the same state that
        // pretreatAndDownload uses.
        return downloadTasks;
    }

    /**
     * 获得非active下载任务列表
     */
    public static List<GameDownload> getInactiveDownloads() {
        // Complement of getActiveDownloads: keeps every status other than 1, 2 and -2, such as 0,
        // -1, 3 or 200. The list is new, but its items are the objects GameDownloadStore caches,
        // so changing one changes the cache, and the change is persisted only on the next
        // saveDownloads.
        synchronized (taskListLock) {
            List<GameDownload> allDownloads = GameDownloadStore.getInstance().loadDownloads();
            List<GameDownload> inactiveDownloads = new ArrayList<>();
            for (GameDownload item : allDownloads) {
                if (item.status != 1 && item.status != 2 && item.status != -2) {
                    inactiveDownloads.add(item);
                }
            }
            return inactiveDownloads;
        }
    }


    /**
     * 获得active下载任务列表
     */
    public static List<GameDownload> getActiveDownloads() {
        synchronized (taskListLock) {
            List<GameDownload> allDownloads = GameDownloadStore.getInstance().loadDownloads();
            List<GameDownload> activeDownload = new ArrayList<>();
            for (GameDownload item : allDownloads) {
                if (item.status == 1 || item.status == 2 || item.status == -2) {
                    activeDownload.add(item);
                }
            }
            return activeDownload;
        }
    }

    public static List<GameDownload> getAllDownloads() {
        // Returns the store's cached list itself, so adding or removing items changes the cache
        // directly.
        synchronized (taskListLock) {
            return GameDownloadStore.getInstance().loadDownloads();
        }
    }

    /**
     * 通过下载任务id获得下载任务
     */
    public static GameDownload getDownloadById(long id) {
        // Linear scan that returns the first record with a matching id, or null when none matches.
        synchronized (taskListLock) {
            GameDownload matchedDownload = null;
            List<GameDownload> downloads = GameDownloadStore.getInstance().loadDownloads();
            for (GameDownload item : downloads) {
                if (item.id == id) {
                    matchedDownload = item;
                    break;
                }
            }
            return matchedDownload;
        }
    }


    /**
     * 通过下载包名获得下载任务
     */
    public static GameDownload getDownloadByPackname(String packageName) {
        // Returns the first record whose packname equals packageName, or null.
        synchronized (taskListLock) {
            List<GameDownload> downloads = GameDownloadStore.getInstance().loadDownloads();
            GameDownload matchedDownload = null;
            for (GameDownload item : downloads) {
                if (item.packname.equals(packageName)) {
                    matchedDownload = item;
                    break;
                }
            }
            return matchedDownload;
        }
    }

    /**
     * Used by the progress callback to read the record's current stored status rather than the
     * captured object.
     */
    public static GameDownload getDownloadByUrl(String url) {
        synchronized (taskListLock) {
            List<GameDownload> downloads = GameDownloadStore.getInstance().loadDownloads();
            GameDownload matchedDownload = null;
            for (GameDownload item : downloads) {
                if (item.url.equals(url)) {
                    matchedDownload = item;
                    break;
                }
            }
            return matchedDownload;
        }
    }


    /**
     * 预处理好再发车下载
     */
    public static void pretreatAndDownload(final GameDownload gameDownload, WebView webView, Handler handler) {
        // All the work runs on a new thread that holds downloadLock, so concurrent calls probe and
        // start one at a time. The size probe picks the branch: a nonzero size starts or restarts
        // the task, and zero marks the record -1 and reports -100.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (downloadLock) {
                    //计算下载文件大小
                    gameDownload.totalDownload = getContentLength(gameDownload.url);
                    Timber.d("pretreatOpenGame totalDownload %s",gameDownload.totalDownload);
                    if (0 != gameDownload.totalDownload) {
                        // A registered task for this URL means it was started before, for example
                        // and then paused by cancelDownload, so it is reused rather than
                        // recreated.
                        if (downloadTasks.containsKey(gameDownload.url)) {

                            DownloadTask task = downloadTasks.get(gameDownload.url);
                            if (null != task) {
                                Timber.d("DownloadManager old release");
                                // Every registered task is cancelled, then this URL's task is
                                // restarted first, and only afterwards the tasks of the other
                                // records in status 2, 1 or -1, so the requested download is
                                // restarted ahead of the others.
                                for(DownloadTask item:downloadTasks.values()){
                                    item.cancel();
                                }
                                com.netease.plus.manager.DownloadManager.getInstance().restartDownload(task);
                                List<GameDownload> list = GameDownloadStore.getInstance().loadDownloads();
                                for (GameDownload item : list) {
                                    if (item.status == 2 || item.status == 1 || item.status == -1) {
                                        if (!gameDownload.url.equals(item.url)) {
                                            com.netease.plus.manager.DownloadManager.getInstance().restartDownload(downloadTasks.get(item.url));
                                        }
                                    }
                                }
                                // Second pass over the same list: the requested record moves to
                                // status 2 and JS gets its current percent, while every other
                                // record in 2, -1 or 1 is set back to 1 after 500 ms on its own
                                // thread and reported as 300.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).url.equals(gameDownload.url)) {
                                        gameDownload.status = 2;
                                        GameDownloadStore.getInstance().updateStatus(gameDownload);
                                        // JS always gets at least "1". For example,
                                        // currentDownload 0 is reported as "1" and 45 as "45".
                                        notifyDownloadStatus(handler, gameDownload.packname, String.valueOf(gameDownload.currentDownload <= 0 ? 1 : gameDownload.currentDownload), webView);
                                    } else if (list.get(i).status == 2 || list.get(i).status == -1 || list.get(i).status == 1) {
                                        // Copies the loop index into a final local so the
                                        // anonymous Runnable can read it.
                                        final int tag = i;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(500);
                                                } catch (Exception e) {
                                                    Timber.d(e.getMessage());
                                                }
                                                // Writes through the cached list element.
                                                // updateStatus with 1 always overwrites the stored
                                                // status.
                                                list.get(tag).status = 1;
                                                GameDownloadStore.getInstance().updateStatus(list.get(tag));
                                                notifyDownloadStatus(handler, list.get(tag).packname, "300", webView);
                                                Intent progressIntent = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                                                progressIntent.putExtra("SAVE_URL", list.get(tag).saveUrl);
                                                progressIntent.putExtra("DOWNLOAD_URL", list.get(tag).url);
                                                progressIntent.putExtra("PROGRESS", 300);
                                                LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(progressIntent);
                                            }
                                        }).start();
                                    }
                                }
                                // Returns before the new-task path, so no second task or listener
                                // is created for this URL.
                                return;
                            }
                        }
                        // saveDownload replaces any record with the same packname or appends one,
                        // so the record exists before the callbacks look it up by URL.
                        GameDownloadStore.getInstance().saveDownload(gameDownload);
                        // The listener captures gameDownload and handler. taskCallbackLock
                        // serializes its callbacks with those of every other task.
                        DownloadTask task = com.netease.plus.manager.DownloadManager.getInstance().startDownload(gameDownload, new DownloadListener1() {
                            @Override
                            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalContentLength) {
                                Timber.d("connected");
                            }

                            @Override
                            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                                synchronized (taskCallbackLock) {//下载过程回调结束，为确定成功还是失败的回调
                                    Timber.d("taskEnd cause = " + cause);
                                    if (null != realCause) {
                                        Timber.d("taskEnd realCause = " + realCause.getMessage());
                                    }
                                    if (null == cause)
                                        return;
                                    // CANCELED writes nothing, so a paused or cancelled record
                                    // keeps its last stored status and progress.
                                    if (cause == EndCause.CANCELED) {
                                        //已被手动取消下载
                                    } else if (cause == EndCause.COMPLETED) {//下载成功
                                        // updateProgress with 100 sets currentDownload to 100 and
                                        // status to 3, but only when the stored status is 1, 2 or
                                        // -1.
                                        GameDownloadStore.getInstance().updateProgress(gameDownload.url, 100);
                                        Intent progressIntent = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                                        progressIntent.putExtra("SAVE_URL", gameDownload.saveUrl);
                                        progressIntent.putExtra("DOWNLOAD_URL", gameDownload.url);
                                        progressIntent.putExtra("PROGRESS", 100);
                                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(progressIntent);
                                    } else {
                                        Timber.d("taskEnd cause error =  %s",cause);
                                        // The storage toast for PRE_ALLOCATE_FAILED appears only
                                        // when a Handler was passed; startDownload passes none.
                                        if (null != handler && (cause == EndCause.PRE_ALLOCATE_FAILED)) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(App.getContext(), "空间不足", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        //若不是相同任务正在下载，则标记失败并稍后重新入队
                                        if (cause != EndCause.SAME_TASK_BUSY) {
                                            // Two independent timers run here. After 800 ms the
                                            // record is marked -1 and -100 is broadcast. After
                                            // 6000 ms the same task is cancelled and re-enqueued,
                                            // so every such failure schedules another attempt.
                                            new Thread(() -> {
                                                try {
                                                    Thread.sleep(800);
                                                } catch (Exception e) {
                                                    Timber.d(e.getMessage());
                                                }
                                                gameDownload.status = -1;
                                                // updateProgress with -100 changes only records in
                                                // 1, 2 or -1. gameDownload.status is set separately
                                                // on the in-memory object.
                                                GameDownloadStore.getInstance().updateProgress(gameDownload.url, -100);//标记为错误状态
                                                Intent progressIntent = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                                                progressIntent.putExtra("SAVE_URL", gameDownload.saveUrl);
                                                progressIntent.putExtra("DOWNLOAD_URL", gameDownload.url);
                                                progressIntent.putExtra("PROGRESS", -100);
                                                LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(progressIntent);
                                            }).start();
                                            new Thread(() -> {
                                                try {
                                                    Thread.sleep(6000);
                                                } catch (Exception e) {
                                                    Timber.d(e.getMessage());
                                                }
                                                task.cancel();
                                                // getListener returns this same listener, so the
                                                // retried run reports back through these callbacks.
                                                task.enqueue(task.getListener());
                                            }).start();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void progress(@NonNull DownloadTask task, long currentOffset, long totalContentLength) {
                                synchronized (taskCallbackLock) {
                                    Timber.i("progress currentOffset = " + currentOffset + " totalLength = " + totalContentLength);
                                    int percent;
                                    try {
                                        // The division is done in doubles, so a zero total gives
                                        // NaN or infinity instead of throwing. The int cast turns
                                        // NaN into 0 and infinity into Integer.MAX_VALUE, and the
                                        // range check below drops both. For example, 3,000,000 of
                                        // 12,000,000 bytes gives 25.
                                        percent = (int) (currentOffset * 1.0 / totalContentLength * 100);
                                    } catch (Throwable throwable) {
                                        throw new IllegalMonitorStateException();
                                    }
                                    Timber.d("progress percent = " + percent);
                                    //更新下载状态信息
                                    GameDownload currentDownload = getDownloadByUrl(gameDownload.url);
                                    if(null != currentDownload){
                                        Timber.d("taskDownload status %s",currentDownload.status);
                                    }
                                    if (null != currentDownload && (currentDownload.status == 1 || currentDownload.status == 2 || currentDownload.status == -1)) {
                                        // Only values 1 to 99 are written and broadcast, and each
                                        // one also sets the stored status to 2; 100 comes only
                                        // from taskEnd with COMPLETED.
                                        if (percent > 0 && percent < 100 && task != null) {
                                            GameDownloadStore.getInstance().updateProgress(gameDownload.url, percent);
                                            Intent progressIntent = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                                            progressIntent.putExtra("SAVE_URL", gameDownload.saveUrl);
                                            progressIntent.putExtra("DOWNLOAD_URL", gameDownload.url);
                                            progressIntent.putExtra("PROGRESS", percent);
                                            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(progressIntent);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                                Timber.d("retry");
                            }

                            @Override
                            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                                Timber.d("taskStart");
                            }
                        });
                        // Only a non-null task is registered. Otherwise nothing maps this URL, and
                        // the next call takes the new-task path again.
                        if (task != null) {
                            downloadTasks.put(gameDownload.url, task);
                        }
                    } else {//无法获取文件大小，直接更新下载状态为错误
                        // updateStatus accepts -1 only when the stored status is 1, 2 or -2, which
                        // the startDownloadChecked path sets to 1 beforehand.
                        gameDownload.status = -1;
                        GameDownloadStore.getInstance().updateStatus(gameDownload);
                        Intent progressIntent = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                        progressIntent.putExtra("SAVE_URL", gameDownload.saveUrl);
                        progressIntent.putExtra("DOWNLOAD_URL", gameDownload.url);
                        progressIntent.putExtra("PROGRESS", -100);
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(progressIntent);
                        notifyDownloadStatus(handler, gameDownload.packname, "-100", webView);//通知Js下载错误
                    }
                }
            }
        }).start();
    }

    /**
     * 通过下载url及包名获得下载任务
     *
     * @param url      下载源地址
     * @param packname 包名
     */
    public static GameDownload getDownloadByUrlAndPackname(String url, String packname) {
        synchronized (taskListLock) {
            List<GameDownload> downloads = GameDownloadStore.getInstance().loadDownloads();
            GameDownload matchedDownload = null;
            for (GameDownload item : downloads) {
                if (item.url.equals(url) && item.packname.equals(packname)) {
                    matchedDownload = item;
                    break;
                }
            }
            return matchedDownload;
        }
    }


    /**
     * 安装游戏
     */
    public static void installGame(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(apkPath)) {
            File file = new File(apkPath);
            Timber.d("installGame ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = FileProvider.getUriForFile(App.getContext(), "com.netease.plus.fileProvider", file);//在AndroidManifest中的android:authorities值
                intent.setData(apkUri);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Timber.d("goto install apk!");
            App.getContext().startActivity(intent);
        }
    }

    /**
     * Reads the map without taking downloadLock.
     */
    public static boolean hasDownloadTask(String url) {
        return downloadTasks.containsKey(url);
    }

    /**
     * Dropping the mapping sends the next pretreatAndDownload for this URL down the new-task path
     * with a fresh listener.
     */
    public static void removeDownloadTask(String url) {
        downloadTasks.remove(url);
    }

    /**
     * Sends nothing unless both handler and webView are given. postAtFrontOfQueue puts the update
     * ahead of the handler's other pending messages. Every jsDownloads entry whose packname
     * matches gets a callback built from a one-key JSON object, for example {"a.b":"300"}.
     */
    public static void notifyDownloadStatus(Handler mHandler, String packName, String status, WebView webView) {
        if (mHandler != null && webView != null) {
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    synchronized (DownloadManager.jsDownloads) {
                        for (JSToGameDownload js : DownloadManager.jsDownloads) {
                            if (js.data.packname.equals(packName)) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty(packName, status);
                                String liString = JsBridge.buildCallBackTemplate(js.jsCallbackId, jsonObject.toString());
                                Timber.d("fileJson = " + liString);
                                webView.loadUrl(liString);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * As in startDownloadChecked, onCancel is the path that acts: it shows a toast, then starts
     * the package's launch Intent 200 ms later, while onConfirm only dismisses. mHandler must be
     * non-null and context must be a FragmentActivity.
     */
    public static void confirmLaunchGame(final String name, final String packname, Handler mHandler, final Context context) {
        String appName = TextUtils.isEmpty(name) ? "" : name;
        final TipsDialogFragment dialog = TipsDialogFragment.newInstance();
        dialog.setContent("即将打开" + appName);
        dialog.setCancelText("取消");
        dialog.setConfirmText("打开");
        dialog.setListener(new TipsDialogFragment.TipsListener() {
            @Override
            public void onCancel() {
                if (dialog.isAdded()) {
                    dialog.dismiss();
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getInstance(), "正在打开...", Toast.LENGTH_SHORT).show();
                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(packname);
                        App.getInstance().startActivity(intent);
                    }
                }, 200);
            }

            @Override
            public void onConfirm() {
                if (dialog.isAdded()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "alert-modal");
    }
}
