/*
 * Downloads one file per intent to a local path, shows progress in a notification, then turns that
 * notification into an install prompt and sends a local broadcast. onHandleIntent reads the URL,
 * save path and notification id, then posts a 0% notification. It sends the request through an
 * OkHttp client whose network interceptor wraps each body in ProgressResponseBody, which reports
 * to progressListener. The Retrofit callback writes the body to disk on a new thread. A
 * CountDownLatch blocks onHandleIntent until success, HTTP error or failure releases it. The
 * notification builder, URLs and lastProgress are instance fields shared by the worker, callback
 * and writer threads.
 */
package com.netease.plus.service;

import dagger.android.DaggerIntentService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import com.netease.plus.R;
import com.netease.plus.api.ApiService;
import com.netease.plus.api.OnToggleListener;
import com.netease.plus.vo.ProgressResponseBody;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用于下载apk文件的服务。
 */

public class DownloadFileService extends DaggerIntentService {
    public DownloadFileService() {
        super("DownloadFileService");
    }

    /**
     * Static, so progress callbacks are serialised across all instances of this service.
     */
    private static final Object LOCK = new Object();
    NotificationManager notificationManager;

    Notification.Builder notificationBuilder;
    Notification notification;
    String saveUrl;
    String downloadUrl;
    /**
     * Holds the last percentage shown so that updateProgress can skip repeats.
     */
    int lastProgress;
    /**
     * The same id is used for the progress, install and initial notifications, so each one
     * replaces the previous one in place.
     */
    int notificationId = 0;

    final OnToggleListener progressListener = new OnToggleListener() {
        @Override
        public void onToggle(long progress, long total, boolean done) {
            synchronized (LOCK) {
                // Example: progress 1,500 of total 5,000 gives 0.3 × 100 = 30, and 30 % 3 == 0, so
                // the notification is updated. 100% and done are skipped because
                // showInstallNotification takes over. Only multiples of 3 pass, which limits the
                // number of notify calls.
                int cur = (int) (progress * 1.0f / total * 100f);
                if (cur != 100 && !done && cur % 3 == 0) {
                    updateProgress(cur);
                }
            }
        }
    };

    /**
     * 更新进度
     */
    private void updateProgress(int progress) {
        // Many chunks map to the same percentage, so the notification is rebuilt only when the
        // value actually changes.
        if (lastProgress != progress) {
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setContentText("下载进度：" + progress + "%");
            notificationBuilder.setAutoCancel(false);
            notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
            lastProgress = progress;
        }
    }

    /**
     * 写入文件
     *
     * @param body     需写入文件的body
     * @param filename 文件路径
     */
    private boolean writeToDisk(ResponseBody body, String filename) {
        Timber.i("filename: %s", filename);
        // filename must have a parent directory, because getParentFile() returns null otherwise.
        // The result of mkdirs is not checked; a failure only shows up when the FileOutputStream
        // is opened.
        File futureStudioIconFile = new File(filename);
        futureStudioIconFile.getParentFile().mkdirs();
        // The size is only logged; the copy loop below runs until end of stream, whatever the
        // content length.
        long fileSize = body.contentLength();
        Timber.i("fileSize: %s", fileSize);
        // try-with-resources closes both streams on every path. Any IOException while opening,
        // reading or writing makes the method return false, so no install notification is shown.
        try (InputStream inputStream = body.byteStream();
             OutputStream outputStream = new FileOutputStream(futureStudioIconFile)) {
            byte[] fileReader = new byte[2048];
            int read;
            while ((read = inputStream.read(fileReader)) != -1) {
                outputStream.write(fileReader, 0, read);
            }

            outputStream.flush();

        } catch (IOException e) {
            Timber.i(e);
            return false;
        }
        return true;
    }

    private void showInstallNotification() {
        Timber.d("setProgressEnd");
        // Reuses the builder from onHandleIntent and notifies under the same id, so the finished
        // state replaces the progress bar.
        notificationBuilder.setProgress(100, 100, false);
        // 显示下载完成
        notificationBuilder.setContentTitle("下载完成");
        // 提示点击安装
        notificationBuilder.setContentText("点击安装");
        notificationBuilder.setAutoCancel(true);
        // 跳转系统安装器
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File file = new File(saveUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(this, "com.netease.plus.fileProvider", file);
            intent.setData(contentUri);
        } else {
            // Below N a fresh intent is built with a plain file URI and the APK MIME type.
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 0 is fixed, and FLAG_IMMUTABLE keeps receivers from changing the wrapped
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notification = notificationBuilder
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.d("onHandleIntent");
        Bundle extras = intent.getExtras();
        // The intent must carry extras, because extras is dereferenced without a null check.
        downloadUrl = extras.getString("downloadReqUrl");
        saveUrl = extras.getString("saveUrl");
        // getInt returns 0 when the key is missing, so every such download shares notification id
        // 0.
        notificationId = extras.getInt("NOTIFICATION_ID");

        Timber.i("onHandleIntent " + "downUrl = %s", downloadUrl);
        Timber.i("onHandleIntent " + "saveUrl = %s", saveUrl);
        // Returns before any notification is posted when either the URL or the save path is null
        // or empty.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(saveUrl)) {
            Timber.e("onHandleIntent url is null");
            return;
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O on, a notification must belong to a channel. Creating a channel that
        // already exists on later intents is allowed and leaves it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.netease.plus.game", "downloadgame", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new Notification.Builder(this, "com.netease.plus.game");
            notificationBuilder.setContentTitle("正在下载...")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("下载进度：0%")
                    .setAutoCancel(false)
                    .setColor(Color.parseColor("#E54C42"))
                    .setProgress(100, 0, false);
            notification = notificationBuilder.build();
            notificationBuilder.setChannelId("com.netease.plus.game");
        } else {
            notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setContentTitle("正在下载...")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("下载进度：0%")
                    .setAutoCancel(false)
                    .setProgress(100, 0, false);
            notification = notificationBuilder.build();
        }

        // The 0% notification is posted before the request starts, so it appears even if the
        // request fails straight away.
        notificationManager.notify(notificationId, notification);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Because this is a network interceptor, the body the callback reads is the wrapped
        // ProgressResponseBody, which feeds progressListener.
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        });
        // Retrofit refuses to build without a base URL, even though each request's target comes
        // from downloadUrl.
        ApiService manageApi = new Retrofit.Builder().client(builder.build()).baseUrl("https://members.example").build().create(ApiService.class);
        // A count of 1 works because every outcome below calls countDown exactly once.
        final CountDownLatch done = new CountDownLatch(1);
        // enqueue returns at once and Retrofit delivers the callback on its callback executor,
        // which on Android is the main thread by default. Writing the file on a separate thread
        // keeps disk I/O off it.
        manageApi.downloadUrl(downloadUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                Timber.d("download response %s", response.isSuccessful());
                if (response.isSuccessful()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean result = writeToDisk(response.body(), saveUrl);
                                Timber.d("writeToDisk result %s", result);
                                if (result) {
                                    showInstallNotification();
                                    // Receivers get both the save path and the source URL, so they
                                    // can tell which download finished.
                                    Intent intentStr = new Intent("DOWNLOAD_PROGRESS_INTENT_ACTION");
                                    intentStr.putExtra("SAVE_URL", saveUrl);
                                    intentStr.putExtra("DOWNLOAD_URL", downloadUrl);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentStr);
                                }
                            } finally {
                                // The finally block releases the latch even if the write, the
                                // notification or the broadcast throws.
                                done.countDown();
                            }
                        }
                    }).start();
                } else {
                    // A non-2xx response only releases the latch; the notification stays at its
                    // last progress.
                    done.countDown();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.i(t);
                done.countDown();
            }
        });
        try {
            // Holds the IntentService worker until the download ends, so the next queued intent
            // cannot overwrite the shared fields midway. On interrupt the flag is restored and the
            // method returns.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Timber.i("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // IntentService queues the intent here and later passes it to onHandleIntent on its worker
        // thread.
        return super.onStartCommand(intent, flags, startId);
    }
}
