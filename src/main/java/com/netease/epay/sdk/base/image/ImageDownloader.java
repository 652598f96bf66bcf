/*
 * Downloads images over HTTP with a shared OkHttpClient, decodes them at a requested size and
 * hands them to callbacks. The first constructor builds the client, adding a disk cache only when
 * external-storage write permission is granted. load merges concurrent requests for one URL
 * through a static map of waiting callbacks: only the first load sends a request, and its
 * completion notifies, then drops, every callback in that list. Successful bitmaps also go into
 * BitmapMemoryCache under cacheKey for the requested size. cancel and resume only toggle whether
 * this instance's own callback is skipped; the network call keeps running.
 */
package com.netease.epay.sdk.base.image;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageDownloader {

    private Call call;

    private ImageCallback callback;

    private boolean cancelled = false;

    private static OkHttpClient client;
    /**
     * Shared by all instances; an entry exists only while a request for that URL is in flight.
     */
    private static Map<String, List<ImageCallback>> pendingCallbacks = new Hashtable<>();
    public interface ImageCallback {
        void onFailed(String msg);

        void onSuccess(String fileUrl, Bitmap bm);
    }

    public ImageDownloader(Context context) {
        if (client == null) {
            synchronized (ImageDownloader.class) {
                if (client == null) {
                    Cache cache = null;
                    if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        File cacheDir;
                        String customerPath = SdkConfig.customerCachePath;
                        if(customerPath != null){
                            cacheDir = new File(customerPath);
                            // A custom path that does not exist and cannot be created falls back
                            // to the default directory.
                            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                                cacheDir = resolveCacheDir(context);
                            }
                        }else{
                            cacheDir = resolveCacheDir(context);
                        }
                        long maxSize = calculateCacheSize(cacheDir);
                        cache = new Cache(cacheDir, maxSize);
                    }
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(10, TimeUnit.SECONDS);
                    if(cache != null){
                        builder.cache(cache);
                    }
                    client = builder.build();
                }
            }
        }
    }

    private long calculateCacheSize(File cacheDir) {
        long maxSize = 52428800L;//50M
        long availableSize;
        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            long blockSize = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs
                    .getBlockSize() : statFs.getBlockSizeLong();
            long blockCount = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs
                    .getBlockCount() : statFs.getBlockCountLong();
            // Takes one fiftieth of the filesystem's total size, clamped between 5 MiB and 50 MiB.
            // A 32 GiB volume gives about 655 MiB, capped at 50 MiB, and a 128 MiB one gives about
            // 2.6 MiB, raised to 5 MiB. A path StatFs rejects uses 5 MiB.
            availableSize = blockCount * blockSize / 50;
        } catch (IllegalArgumentException ignored) {
            ignored.printStackTrace();
            availableSize = 5242880L;
        }
        return Math.max(Math.min(availableSize, maxSize), 5242880);
    }

    private File resolveCacheDir(Context context) {
        String imgCacheDir = "/epaysdk/caches/img/";
        File cacheDir = null;
        String status = Environment.getExternalStorageState();
        // External storage is used when mounted, otherwise the app's internal cache directory,
        // with the same relative path under either.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File externalStorage = Environment
                    .getExternalStorageDirectory();
            cacheDir = new File(externalStorage, imgCacheDir);
        }
        if (cacheDir == null) {
            cacheDir = new File(context.getApplicationContext().getCacheDir(), imgCacheDir);
        }
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public void cancel() {
        cancelled = true;
    }

    public void load(final String url, ImageCallback callback, final ImageSize size) {
        // Any URL not starting with "http" (which includes "https") fails at once on the caller's
        // thread.
        if (!url.startsWith("http")) {
            callback.onFailed("FileUrl is not a http url:" + url);
            return;
        }
        // Only the callback of the most recent load is remembered, so cancel affects that one
        // alone.
        this.callback = callback;
        synchronized (pendingCallbacks) {
            List<ImageCallback> pendingCallbackList = pendingCallbacks.get(url);
            if (pendingCallbackList != null) {
                // A second load of a URL already in flight adds its callback once and returns
                // without a request, so it also receives the bitmap decoded at the first caller's
                // size.
                if (!pendingCallbackList.contains(callback)) {
                    pendingCallbackList.add(callback);
                }
                return;
            }
            pendingCallbackList = Collections.synchronizedList(new ArrayList<ImageCallback>());
            pendingCallbackList.add(callback);
            pendingCallbacks.put(url, pendingCallbackList);
        }

        Request request = new Request.Builder().url(url).build();
        call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Removing the list first means a later load of the same URL starts a fresh
                // request. OkHttp runs this and onResponse on a background thread, so callbacks
                // must switch threads for UI work.
                List<ImageCallback> pendingCallbackList = pendingCallbacks.remove(url);
                if (pendingCallbackList != null) {
                    for (ImageCallback callback : pendingCallbackList) {
                        if (cancelled && callback == ImageDownloader.this.callback){
                            // 取消状态下且遍历的是当前图片请求，说明用户不需要此回调，进行忽略
                            continue;
                        }
                        callback.onFailed(e.getMessage());
                    }
                    pendingCallbackList.clear();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    byte[] compressed;
                    compressed = response.body().bytes();
                    // An error page or unreadable body decodes to null and takes the failure
                    // branch; any exception, including a missing body, is also reported as a
                    // failure.
                    Bitmap bitmap = BitmapCompressor.decodeSampledBytes(compressed, size.width, size.height);
                    if (bitmap != null) {//成功拿到图片，并且压缩成功
                        //缓存对应压缩比例的图片并删除等待回调列表
                        BitmapMemoryCache cache = BitmapMemoryCache.getInstance();
                        // Keyed by URL and size, so the entry matches only lookups with the same
                        // width and height.
                        cache.putBitmap(BitmapCompressor.cacheKey(url, size.width, size.height), bitmap);
                        List<ImageCallback> pendingCallbackList = pendingCallbacks.remove(url);
                        if (pendingCallbackList != null) {
                            for (ImageCallback callback : pendingCallbackList) {
                                if (cancelled && callback == ImageDownloader.this.callback){
                                    // 取消状态下且遍历的是当前图片请求，说明用户不需要此回调，进行忽略
                                    continue;
                                }
                                callback.onSuccess(url, bitmap);
                            }
                            pendingCallbackList.clear();
                        }
                    } else {//未能拿到图片或解码失败
                        onFailure(call, new IOException("Failed to decode bitmap."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e.getMessage()));
                }

            }
        });
    }

    /**
     * Clears the flag set by cancel, so this instance's callback is delivered again for requests
     * that finish afterwards.
     */
    public void resume() {
        cancelled = false;
    }

}
