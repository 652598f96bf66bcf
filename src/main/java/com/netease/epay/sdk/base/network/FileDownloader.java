/*
 * Downloads a URL into a file using one shared OkHttp client and reports the outcome on a chosen
 * Looper. The call runs asynchronously, and the response is copied to the file in chunks of
 * bufferSize bytes. Success, or any IOException including a non-2xx status, is posted to the
 * listener through UIDispatcher on that looper.
 */
package com.netease.epay.sdk.base.network;

import android.os.Looper;

import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * Created by the first constructor call under a class lock and then shared by every instance;
     * it uses a 15 s connect timeout and retries on connection failure.
     */
    private static OkHttpClient httpClient;

    // 缓冲区大小，最小1024
    int bufferSize;

    public interface DownloadListener {
        void onSuccess(File file);
        void onFailed(String msg);
    }

    public FileDownloader(int bufferSize) {
        if (httpClient == null) {
            synchronized (FileDownloader.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS).build();
                }
            }
        }
        this.bufferSize = bufferSize;
        // Values under 1024, zero and negatives included, are raised to 1024: 512 becomes 1024,
        // while 4096 stays 4096.
        if (bufferSize < 1024) {
            this.bufferSize = 1024;
        }
    }

    public void start(final String url, final File file, final DownloadListener listener) {
        // Without a looper argument, listener callbacks run on the main thread.
        start(url, file, listener, Looper.getMainLooper());
    }

    public void start(final String url, final File file, final DownloadListener listener, final Looper looper) {

        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once and the callbacks run on OkHttp's threads, which is why every
        // result is posted to the looper.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("FileDownloader IOException " + url, e);
                if (listener != null) {
                    final IOException exception = e;
                    UIDispatcher.runOnLooperThread(null, new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(exception.getMessage());
                        }
                    }, looper);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[bufferSize];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    LogUtil.d("lic file size:" + response.body().contentLength());
                    is = response.body().byteStream();
                    // The status is checked before the file is opened, so a 404 reaches onFailed
                    // as "HTTP 404" and the target file is not touched.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // FileOutputStream truncates an existing file before the copy begins.
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // Success is posted only after the whole stream has been copied and flushed.
                    fos.flush();
                    if (listener != null) {
                        UIDispatcher.runOnLooperThread(null, new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(file);
                            }
                        }, looper);
                    }
                } catch (IOException e) {
                    LogUtil.e("FileDownloader IOException " + url, e);
                    if (listener != null) {
                        final IOException exception = e;
                        UIDispatcher.runOnLooperThread(null, new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(exception.getMessage());
                            }
                        }, looper);
                    }
                } finally {
                    // Closing both streams here releases the response body and the file on every
                    // path, failure included.
                    FileUtil.closeStream(fos);
                    FileUtil.closeStream(is);
                }
            }
        });
    }
}
