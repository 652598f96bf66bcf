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

import com.liulishuo.okdownload.c_2;
import com.netease.plus.App;
import com.netease.plus.download.DownloadHelper;
import com.netease.plus.view.TipsDialogFragment;
import com.netease.plus.vo.GameDownload;
import com.netease.plus.vo.JSToGameDownload;

import h.a.a_2;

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
    private static OkHttpClient httpClient;
    //按下载地址保存的下载任务
    private static HashMap<String, c_2> downloadTasks = new HashMap<>();
    //保证下载所处流程被串行执行的锁
    public final static Object downloadLock = new Object();
    //保证读写下载任务列表被串行执行的锁
    private final static Object taskListLock = new Object();
    private final static Object taskCallbackLock = new Object();

    public static void cancelDownload(GameDownload game) {
        synchronized (downloadLock) {
            if (downloadTasks.containsKey(game.url)) {
                c_2 task = downloadTasks.get(game.url);
                a_2.d("DownloadManager cancelDownload %s", task);
                if (null != task) {
                    DownloadHelper.getInstance().pauseDownload(task);
                }
            }
        }
    }

    public static void startDownload(final Context mContext, final GameDownload gameDownload) {
        startDownloadChecked(mContext, gameDownload, null, null);
    }

    public static void startDownloadChecked(final Context mContext, final GameDownload gameDownload, WebView webView, Handler handler) {
        synchronized (downloadLock) {//保证此处的下载逻辑被串行执行
            boolean isWifi = CommonUtils.getNetworkType(mContext) == 1;
            if (isWifi) {
                JsBridgeHandler.notifyDownloadStatus(handler, gameDownload.packname, "300", webView);
                gameDownload.status = 1;
                GameDownloadStore.getInstance().updateStatus(gameDownload);
                pretreatAndDownload(gameDownload, webView, handler);
            } else {
                TipsDialogFragment dialog = TipsDialogFragment.newInstance();
                dialog.setContent("检测到当前为移动网络，是否继续下载?");
                dialog.setCancelText("取消");
                dialog.setConfirmText("下载");
                dialog.setListener(new TipsDialogFragment.TipsListener() {
                    @Override
                    public void onConfirm() {
                        if (dialog.isAdded())
                            dialog.dismiss();
                        JsBridgeHandler.notifyDownloadStatus(handler, gameDownload.packname, "300", webView);
                        gameDownload.status = 1;
                        GameDownloadStore.getInstance().updateStatus(gameDownload);
                        pretreatAndDownload(gameDownload, webView, handler);
                    }

                    @Override
                    public void onCancel() {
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
            a_2.d("getContentLength = %s",e.getMessage());
        }
        return contentLength;
    }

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
            a_2.b("cacheFile is null");
        }
        return rootDir;
    }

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
            a_2.b("cacheFile is null");
        }
        return rootDir;
    }

    public static HashMap<String, c_2> getDownloadTasks() {
        return downloadTasks;
    }

    /**
     * 获得非active下载任务列表
     */
    public static List<GameDownload> getInactiveDownloads() {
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
        synchronized (taskListLock) {
            return GameDownloadStore.getInstance().loadDownloads();
        }
    }

    /**
     * 通过下载任务id获得下载任务
     */
    public static GameDownload getDownloadById(long id) {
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (downloadLock) {
                    //计算下载文件大小
                    gameDownload.totalDownload = getContentLength(gameDownload.url);
                    a_2.d("pretreatOpenGame totalDownload %s",gameDownload.totalDownload);
                    if (0 != gameDownload.totalDownload) {
                        if (downloadTasks.containsKey(gameDownload.url)) {

                            c_2 task = downloadTasks.get(gameDownload.url);
                            if (null != task) {
                                a_2.d("DownloadManager old release");
                                for(c_2 item:downloadTasks.values()){
                                    item.i();
                                }
                                DownloadHelper.getInstance().restartDownload(task);
                                List<GameDownload> list = GameDownloadStore.getInstance().loadDownloads();
                                for (GameDownload item : list) {
                                    if (item.status == 2 || item.status == 1 || item.status == -1) {
                                        if (!gameDownload.url.equals(item.url)) {
                                            DownloadHelper.getInstance().restartDownload(downloadTasks.get(item.url));
                                        }
                                    }
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).url.equals(gameDownload.url)) {
                                        gameDownload.status = 2;
                                        GameDownloadStore.getInstance().updateStatus(gameDownload);
                                        JsBridgeHandler.notifyDownloadStatus(handler, gameDownload.packname, String.valueOf(gameDownload.currentDownload <= 0 ? 1 : gameDownload.currentDownload), webView);
                                    } else if (list.get(i).status == 2 || list.get(i).status == -1 || list.get(i).status == 1) {
                                        final int tag = i;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(500);
                                                } catch (Exception e) {
                                                    a_2.d(e.getMessage());
                                                }
                                                list.get(tag).status = 1;
                                                GameDownloadStore.getInstance().updateStatus(list.get(tag));
                                                JsBridgeHandler.notifyDownloadStatus(handler, list.get(tag).packname, "300", webView);
                                                Intent progressIntent = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                                                progressIntent.putExtra("SAVE_URL", list.get(tag).saveUrl);
                                                progressIntent.putExtra("DOWNLOAD_URL", list.get(tag).url);
                                                progressIntent.putExtra("PROGRESS", 300);
                                                LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(progressIntent);
                                            }
                                        }).start();
                                    }
                                }
                                return;
                            }
                        }
                        GameDownloadStore.getInstance().saveDownload(gameDownload);
                        c_2 task = DownloadHelper.getInstance().startDownload(gameDownload, new com.liulishuo.okdownload.h.j.a_2() {
                            @Override
                            public void f(@NonNull c_2 task, int blockIndex, long currentOffset, long totalContentLength) {
                                a_2.d("connected");
                            }

                            @Override
                            public void g(@NonNull c_2 task, @NonNull com.liulishuo.okdownload.h.d.a_2 cause, @Nullable Exception realCause, @NonNull com.liulishuo.okdownload.h.j.b.a_2.b_2 model) {
                                synchronized (taskCallbackLock) {//下载过程回调结束，为确定成功还是失败的回调
                                    a_2.d("taskEnd cause = " + cause);
                                    if (null != realCause) {
                                        a_2.d("taskEnd realCause = " + realCause.getMessage());
                                    }
                                    if (null == cause)
                                        return;
                                    if (cause == com.liulishuo.okdownload.h.d.a_2.CANCELED) {
                                        //已被手动取消下载
                                    } else if (cause == com.liulishuo.okdownload.h.d.a_2.COMPLETED) {//下载成功
                                        GameDownloadStore.getInstance().updateProgress(gameDownload.url, 100);
                                        Intent progressIntent = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                                        progressIntent.putExtra("SAVE_URL", gameDownload.saveUrl);
                                        progressIntent.putExtra("DOWNLOAD_URL", gameDownload.url);
                                        progressIntent.putExtra("PROGRESS", 100);
                                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(progressIntent);
                                    } else {
                                        a_2.d("taskEnd cause error =  %s",cause);
                                        if (null != handler && (cause == com.liulishuo.okdownload.h.d.a_2.PRE_ALLOCATE_FAILED)) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(App.getContext(), "空间不足", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        //若不是相同任务正在下载，则标记失败并稍后重新入队
                                        if (cause != com.liulishuo.okdownload.h.d.a_2.SAME_TASK_BUSY) {
                                            new Thread(() -> {
                                                try {
                                                    Thread.sleep(800);
                                                } catch (Exception e) {
                                                    a_2.d(e.getMessage());
                                                }
                                                gameDownload.status = -1;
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
                                                    a_2.d(e.getMessage());
                                                }
                                                task.i();
                                                task.k(task.r());
                                            }).start();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void i(@NonNull c_2 task, long currentOffset, long totalContentLength) {
                                synchronized (taskCallbackLock) {
                                    a_2.a("progress currentOffset = " + currentOffset + " totalLength = " + totalContentLength);
                                    int percent;
                                    try {
                                        percent = (int) (currentOffset * 1.0 / totalContentLength * 100);
                                    } catch (Throwable throwable) {
                                        throw new IllegalMonitorStateException();
                                    }
                                    a_2.d("progress percent = " + percent);
                                    //更新下载状态信息
                                    GameDownload currentDownload = getDownloadByUrl(gameDownload.url);
                                    if(null != currentDownload){
                                        a_2.d("taskDownload status %s",currentDownload.status);
                                    }
                                    if (null != currentDownload && (currentDownload.status == 1 || currentDownload.status == 2 || currentDownload.status == -1)) {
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
                            public void m(@NonNull c_2 task, @NonNull com.liulishuo.okdownload.h.d.b_2 cause) {
                                a_2.d("retry");
                            }

                            @Override
                            public void o(@NonNull c_2 task, @NonNull com.liulishuo.okdownload.h.j.b.a_2.b_2 model) {
                                a_2.d("taskStart");
                            }
                        });
                        if (task != null) {
                            downloadTasks.put(gameDownload.url, task);
                        }
                    } else {//无法获取文件大小，直接更新下载状态为错误
                        gameDownload.status = -1;
                        GameDownloadStore.getInstance().updateStatus(gameDownload);
                        Intent progressIntent = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                        progressIntent.putExtra("SAVE_URL", gameDownload.saveUrl);
                        progressIntent.putExtra("DOWNLOAD_URL", gameDownload.url);
                        progressIntent.putExtra("PROGRESS", -100);
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(progressIntent);
                        JsBridgeHandler.notifyDownloadStatus(handler, gameDownload.packname, "-100", webView);//通知Js下载错误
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
            a_2.d("installGame ");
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
            a_2.d("goto install apk!");
            App.getContext().startActivity(intent);
        }
    }

    public static boolean hasDownloadTask(String url) {
        return downloadTasks.containsKey(url);
    }

    public static void removeDownloadTask(String url) {
        downloadTasks.remove(url);
    }
}
