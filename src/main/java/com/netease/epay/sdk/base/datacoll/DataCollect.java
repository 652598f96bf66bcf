/*
 * Static entry point of data collection. init records the disk cache directory, fills the shared
 * fixed parameters, and sets the batch size and the appKey used by the send tasks. append buffers
 * points under the class lock; once the buffer reaches the batch size, it hands a snapshot to a
 * RamDataSendTask and empties the buffer, and flush does the same for any remainder. uploadDiskDps
 * later resends batches that RamDataSendTask wrote to disk after a failed upload.
 */
package com.netease.epay.sdk.base.datacoll;

import android.content.Context;

import com.netease.epay.sdk.datac.DCListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataCollect {
    private static final String DC_DISK_DIR = "epaysdkdc_";
    public static final String DC_DISK_FILE_SUFFIX = ".epaydc";
    private static String dcFileDir;
    private static List<DataPoint> cachePoints = new ArrayList<>(15);
    /**
     * Batch size; it is 6 until init replaces it with maxSize.
     */
    private static int size = 6;

    private static DCListener dcListener;

    public static DCListener getDcListener() {
        return dcListener;
    }

    public static void setDcListener(DCListener listener) {
        dcListener = listener;
    }

    //请调用了init才可以
    public static String getDiskCacheDir() {
        return dcFileDir;
    }

    /**
     * Prefers the app's external files directory and falls back to internal files, returning null
     * when neither is available. With omitSeparator false the result ends in a separator, so
     * callers can append a file name directly.
     */
    private static String getExternalFilePath(Context context, final String fileName, boolean omitSeparator) {
        Context applicationContext = context.getApplicationContext();
        File file = applicationContext.getExternalFilesDir(null);
        if (file == null) {
            file = context.getApplicationContext().getFilesDir();
        }
        String str = null;
        if (file != null) {
            str = file.getAbsolutePath() + File.separator + fileName;
            if (!omitSeparator) str += File.separator;
        }
        return str;
    }

    public static void init(Context context, String appKey, int maxSize) {
        // Only the first init sets the directory; later calls keep it.
        if (dcFileDir == null)
            dcFileDir = getExternalFilePath(context, DC_DISK_DIR, false);
        BaseDataPointWrapper.initFixedParams(context, appKey);
        size = maxSize;
        DataSendTask.appKey = appKey;
    }

    public static synchronized void append(final DataPoint dp) {
        if (dcListener != null) {
            dcListener.dc(dp);
        }
        cachePoints.add(dp);

        // With size 6, the sixth append sends points one to six and the buffer starts empty again.
        // A maxSize of 0 or less sends on every append.
        if (cachePoints.size() >= size) {
            // The array copy is made before clear(), so the task gets its own snapshot.
            new RamDataSendTask().execute(cachePoints.toArray(new DataPoint[0]));
            cachePoints.clear();
        }
    }

    public static synchronized void flush() {
        if (cachePoints.size() > 0) {
            new RamDataSendTask().execute(cachePoints.toArray(new DataPoint[0]));
            cachePoints.clear();
        }
    }

    public static void uploadDiskDps() {
        // Before init there is no directory, so nothing is sent.
        if (dcFileDir == null) return;
        File dir = new File(dcFileDir);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                new DiskDataSendTask().execute(files);
            }
        }
    }


}
